package com.valretix;

/**
 * Error kinds passed to the old listeners.
 */
public enum ValretixAdsError {
    SHOW_ERROR,
    ACTIVITY_ERROR,
    BLOCKID_ERROR,
    CONFIG_DATA_ERROR,
    ADINFO_ERROR,
    AD_INSTALLED,
    IMAGE_DOWNLOAD_FAILED,
    INTERNAL_ERROR,
    INVALID_ARGUMENT,
    CONFIG_ERROR,
    SPLASH_CONFIG_TIMEOUT
}
