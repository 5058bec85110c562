// Stand-in for the AppLog analytics SDK: the SDK's debug logger.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
