package com.valretix.platform.core;

/**
 * Splits a configured platform name such as "GDT#2" into the platform key ("GDT") and its level
 * (2). A name without the separator, or with a non-numeric suffix, is kept whole at level 0.
 */
public class PlatformGroupName {

    private static final char SEPARATOR = '#';

    private String mPlatformName;
    private int mLevel;

    public PlatformGroupName(String configuredName) {
        mPlatformName = configuredName;
        if (configuredName == null) {
            return;
        }
        int index = configuredName.lastIndexOf(SEPARATOR);
        if (index > 0 && index < configuredName.length() - 1) {
            try {
                mLevel = Integer.parseInt(configuredName.substring(index + 1));
                mPlatformName = configuredName.substring(0, index);
            } catch (NumberFormatException e) {
                mLevel = 0;
            }
        }
    }

    public int getLevel() {
        return mLevel;
    }

    public String getPlatformName() {
        return mPlatformName;
    }
}
