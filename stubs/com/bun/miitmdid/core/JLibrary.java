// Stand-in for the MSA device-id SDK: native library entry (nothing to load here).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
