package com.valretix.platform.core;

/**
 * Platform status changes pushed to a deploy. The life code is one of 100/104/105/106.
 */
public interface PlatformStatusListener {

    void onStatusChanged(String blockId, StatusBean bean);

    class StatusBean {
        private int mLifeCode;
        private String mMsg;

        public StatusBean(int lifeCode, String msg) {
            mLifeCode = lifeCode;
            mMsg = msg;
        }

        public int getLifeCode() {
            return mLifeCode;
        }

        public String getMsg() {
            return mMsg;
        }
    }
}
