/*
 * Holds settings for the ad SDK that a nested Builder collects through chained calls. Build hands
 * the builder to the constructor, which copies each value into fields that have only getters, so a
 * config cannot change once it is built. Unset booleans stay false, appKey stays an empty string,
 * and userId and initCallback stay null.
 */
package com.valretix;

public class MGAdConfig {
    private boolean isCheck;

    private boolean allowShowPageWhenScreenLock;

    private String appKey = "";

    private ValreTixAdSDK.InitCallback initCallback;

    private boolean useTextureView;

    private boolean isDebugger;

    private boolean alertOnDownLoad;

    private String userId;

    /**
     * Copies the builder's fields one by one, so later calls on the same builder do not alter this
     * instance, and one builder may build several configs.
     */
    public MGAdConfig(MGAdConfig.Builder builder) {
        isCheck = builder.isCheck;
        allowShowPageWhenScreenLock = builder.allowShowPageWhenScreenLock;
        isDebugger = builder.isDebugger;
        appKey = builder.appKey;
        initCallback = builder.initCallback;
        useTextureView = builder.useTextureView;
        alertOnDownLoad = builder.alertOnDownLoad;
        userId = builder.userId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public String getAppKey() {
        return appKey;
    }

    public ValreTixAdSDK.InitCallback getInitCallback() {
        return initCallback;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public boolean isDebugger() {
        return isDebugger;
    }

    public boolean alertOnDownload(){
        return alertOnDownLoad;
    }


    public String getUserId(){
        return userId;
    }


    /**
     * Each setter returns this for chaining. check and debug can only switch their flag on, while
     * the other booleans take an explicit value, so a builder reused after check() keeps isCheck
     * true.
     */
    public static class Builder {
        private boolean isCheck;

        private boolean allowShowPageWhenScreenLock;

        private boolean isDebugger;

        private boolean useTextureView;

        private String appKey = "";

        private boolean alertOnDownLoad;

        private ValreTixAdSDK.InitCallback initCallback;

        private String userId;

        public MGAdConfig.Builder allowShowPageWhenScreenLock(boolean state) {
            allowShowPageWhenScreenLock = state;
            return this;
        }

        public MGAdConfig.Builder check() {
            isCheck = true;
            return this;
        }

        public MGAdConfig.Builder debug() {
            isDebugger = true;

            return this;
        }

        public MGAdConfig build() {
            return new MGAdConfig(this);
        }


        /**
         * A null argument replaces the empty-string default, and getAppKey on the built config
         * then returns null.
         */
        public MGAdConfig.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public MGAdConfig.Builder setInitCallback(ValreTixAdSDK.InitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public MGAdConfig.Builder useTextureView(boolean value) {
            this.useTextureView = value;
            return this;
        }

        public MGAdConfig.Builder alertOnDownload(boolean value){
            this.alertOnDownLoad = value;
            return this;
        }


        public MGAdConfig.Builder setUserId(String userId){
            this.userId = userId;
            return this;
        }
    }
}
