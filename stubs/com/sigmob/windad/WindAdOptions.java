// Stand-in for the Sigmob ad SDK (com.sigmob.windad).
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
