// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {
    public static void canLpShowWhenLocked(boolean show) {
    }
}
