// Stand-in for the MSA device-id SDK: result codes of MdidSdkHelper.InitSdk.
package com.bun.miitmdid.core;

public class ErrorCode {
    public static final int INIT_INFO_RESULT_OK = 0;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
}
