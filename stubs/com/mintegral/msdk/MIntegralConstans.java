// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
}
