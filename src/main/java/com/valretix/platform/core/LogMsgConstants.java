/*
 * Builds the log message stating that a named parameter is empty.
 */
package com.valretix.platform.core;

public final class LogMsgConstants {

    private LogMsgConstants() {
    }

    public static String getParameterEmptyLogger(String paramName) {
        return "parameter '" + paramName + "' is empty";
    }
}
