// Stand-in for the Sigmob ad SDK (com.sigmob.sdk); present only so the SDK check finds it.
package com.sigmob.sdk;

public class SigmobFileProvider {
}
