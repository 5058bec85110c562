/*
 * A module that fetches files under the root path from getDownloadRootPath. It takes one URL, a
 * list, or an essential list plus an additional list, and reports through DownloadCallback. The
 * Params overload takes the same inputs bundled with a sub-directory and a timeout.
 */
package com.valretix.ioc.module;

import com.valretix.ioc.module.base.IModule;

import java.util.List;

public interface IDownloader extends IModule {
    String getDownloadRootPath();

    void download(String url, DownloadCallback callback);

    void downLoad(List<String> essentialTaskUrls, DownloadCallback callback);

    void downLoad(List<String> essentialTaskUrls, List<String> additionalUrls, DownloadCallback callback);

    void downLoad(Params params);

    /**
     * Has two outcomes: success with no data, or failure with a reason text.
     */
    interface DownloadCallback {
        void onDownloadSucceed();

        void onDownLoadFailed(String reason);
    }

    /**
     * Built by chaining the setters, each of which returns this object, as in new
     * Params().setEssentialTaskUrls(urls).setCallback(cb); fields left unset stay null and timeOut
     * stays -1.
     */
    class Params {
        public List<String> essentialTaskUrls;
        public List<String> additionalTaskUrls;
        /**
         * Sub directory under the download root, ending with "/".
         */
        public String dirForSave;
        /**
         * Below zero means no timer.
         */
        public long timeOut = -1;
        public DownloadCallback callback;

        public Params setEssentialTaskUrls(List<String> essentialTaskUrls) {
            this.essentialTaskUrls = essentialTaskUrls;
            return this;
        }

        public Params setAdditionalTaskUrls(List<String> additionalTaskUrls) {
            this.additionalTaskUrls = additionalTaskUrls;
            return this;
        }

        public Params setDirForSave(String dirForSave) {
            this.dirForSave = dirForSave;
            return this;
        }

        public Params setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Params setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
