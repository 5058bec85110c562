package com.valretix.core.helper;

public final class ReflectHelper {

    private ReflectHelper() {
    }

    /**
     * Never throws, so it is safe in static initializers.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
