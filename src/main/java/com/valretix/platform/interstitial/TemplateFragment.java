package com.valretix.platform.interstitial;

import android.app.Fragment;

/**
 * Fragment shown by the native interstitial page in place of its HTML template.
 */
public class TemplateFragment extends Fragment {

    public TemplateFragment() {
    }
}
