/*
 * Loads ad resources for one media block. It requests a DSP config through its Config, turns the
 * result into plans, downloads one plan at a time, and keeps ready plans in a cache that
 * getCachePlatn hands out. load answers at once from the cache; otherwise it downloads the next
 * queued plan; otherwise it asks for config. An AtomicInteger works as a 0/1 latch: it is set to 1
 * when a load starts, and only the first success, failure or timeout that flips it back to 0
 * reaches the listener. A countdown started in the constructor turns a slow config load into
 * failure 1100.
 */
package com.valretix.room.valretix.adx.base;

import android.text.TextUtils;

import com.valretix.commom.helper.WorkCountDownTimer;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.FileUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ZipUtil;
import com.valretix.ioc.module.IDownloader;
import com.valretix.ioc.module.base.ModuleManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类似于设计模式里建造者模式中的导演，准备好资源
 */
public abstract class AdxMedia<
        Config extends AdxConfig,
        Plan extends AdxPlan> {
    protected IDownloader mDownloader;
    protected String mMediaBlockId;
    protected String mAppKey;
    /**
     * getLandingPageFilePath returns the first file found with exactly this name.
     */
    protected static final String LANDING_PAGE_NAME = "index.html";

    protected LoadListener mLoadListener;
    // 存放还未下载的dsp计划，按照dsp请求时返回的优先级排列
    protected Queue<Plan> mUnloadPlans = new ArrayDeque<>();
    // 存放已经下载好的dsp计划，就绪后按照优先级排列
    protected Queue<Plan> mCachePlans = new ArrayDeque<>();

    /**
     * The latch is 1 while a load is waiting for a result and 0 otherwise. compareAndSet(1, 0) in
     * the callbacks drops every result after the first.
     */
    private AtomicInteger mRequestCallbackLocks = new AtomicInteger(0);

    protected Config mConfig;
    private String TAG = "";


    private WorkCountDownTimer mCountDownTimer;
    private final WorkCountDownTimer.OnFinishListener onFinishListener;

    /**
     * 判断当前广告位是否有缓存
     *
     * @return true 代表资源就绪，false代表广告位未就绪
     */
    private boolean hasCache() {
        return mCachePlans.size() > 0;
    }


    /**
     * 加载
     *
     * @param listener 监听
     */
    public void load(LoadListener listener) {
        // A cache hit calls onSuccess right away; it neither stores the listener nor touches the
        // latch.
        if (hasCache()) {
            listener.onSuccess();
            return;
        }
        mLoadListener = listener;
        // When plans are already queued, no config request is made. The latch is set outright and
        // the head plan is downloaded; its callback completes the load.
        if (mUnloadPlans.size() > 0) {
            // 直接下载资源即可
            mRequestCallbackLocks.set(1);
            downloadPlan(mUnloadPlans.poll());
            return;
        }
        // A new config request goes out only when the latch was 0. If one is already pending, the
        // listener stored above replaces the earlier one and receives that request's result.
        if (mRequestCallbackLocks.compareAndSet(0, 1)) {
            requestConfig();
        }
    }

    /**
     * 取出一个已缓存的计划
     *
     * @return 广告缓存，没有时返回null
     */
    public Plan getCachePlatn() {
        if (mCachePlans.isEmpty()) {
            return null;
        } else {
            // poll removes the plan, so each cached plan is handed out once.
            return mCachePlans.poll();
        }
    }

    public AdxMedia(String mediaBlockId, String appKey) {
        this.TAG = "ValretixAds_" + this.getClass().getSimpleName();
        mDownloader = ModuleManager.getInstance().getModule(IDownloader.class);
        mMediaBlockId = mediaBlockId;
        mAppKey = appKey;
        // newConfig runs inside this base constructor, so an override must not rely on subclass
        // fields, which are not yet initialized.
        mConfig = newConfig();
        onFinishListener = new WorkCountDownTimer.OnFinishListener() {
            @Override
            public void onFinish() {
                dealWithLoadConfigTimeOut();
            }
        };
        // The timeout clock starts at construction, not at load. When it fires, a pending load
        // fails with 1100.
        mCountDownTimer = new WorkCountDownTimer(timeoutOfLoadConfig(), onFinishListener);
        mCountDownTimer.start();
    }

    /**
     * 加载配置的超时时间
     */
    protected abstract long timeoutOfLoadConfig();

    /**
     * 申请配置
     */
    protected abstract void requestConfig();

    /**
     * 生成计划
     *
     * @param configOrigin 配置源
     * @return 生成的计划
     */
    protected abstract List<Plan> generatePlan(AdData configOrigin);

    /**
     * 获取对应类型的Media策略
     *
     * @return 广告类型
     */
    protected abstract int getAdType();

    /**
     * 创建对应的媒体配置类型
     *
     * @return 媒体配置类型
     */
    protected abstract Config newConfig();

    /**
     * 获取计划状态
     *
     * @return 对应的计划状态
     */
    protected abstract PlanState getPlantState(Plan plan);

    /**
     * 下载计划资源
     */
    protected void downloadPlan(final Plan plan) {
        IDownloader.Params params = new IDownloader.Params()
                .setEssentialTaskUrls(plan.getEssentialResUrl())
                .setAdditionalTaskUrls(plan.getAdditionalResUrl())
                .setDirForSave(plan.getSaveDirPath())
                .setTimeOut(plan.getTimeout())
                .setCallback(new IDownloader.DownloadCallback() {
                    @Override
                    public void onDownloadSucceed() {
                        PlanState state = getPlantState(plan);
                        // State 1 means the plan is usable: it is cached before success is
                        // reported. Any other state fails with 1150 and the state's message.
                        if (state.state == 1) {
                            mCachePlans.add(plan);
                            callbackLoadAdSucceed();
                        } else {
                            LogUtil.w(TAG, "plan invalid :" + state.message);
                            callbackLoadAdFailed(1150, state.message);
                        }

                    }

                    @Override
                    public void onDownLoadFailed(String reason) {
                        LogUtil.w(TAG, "plan load failed : " + reason);
                        // A download failure fails the load with 1200 and the downloader's reason.
                        callbackLoadAdFailed(1200, reason);
                    }
                });
        mDownloader.downLoad(params);
    }

    /**
     * 解压zip
     *
     * @param zipPath   zip存放路径
     * @param unzipPath 解压后的路径
     * @return 是否成功
     */
    protected boolean decompressZip(String zipPath, String unzipPath) {
        LogUtil.i(TAG, "decompressZip, zipPath=" + zipPath + ", unzipPath=" + unzipPath);

        // Returns false on an empty path, a missing zip, a failed extraction or any exception. The
        // target directory is created first when it is missing or is not a directory.
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(unzipPath)) {
            LogUtil.w(TAG, "zip path of unzip path is empty");
            return false;
        }

        try {
            File oriFile = new File(zipPath);
            if (!oriFile.exists()) {
                LogUtil.w(TAG, "zip non-exists. path is " + zipPath);
                return false;
            }

            File destFile = new File(unzipPath);
            if (!destFile.exists() || !destFile.isDirectory()) {
                // mkdir creates only the last path element and its result is ignored; upZipFile2
                // decides success.
                destFile.mkdir();
            }
            boolean result = ZipUtil.upZipFile2(oriFile, unzipPath);
            if (!result) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "failed to uncompress zip : " + e.getMessage());
            LogUtil.getStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * 获取落地页文件
     *
     * @param zipPath 解压到指定的文件夹路径
     * @return 落地页文件路径，找不到时返回空字符串
     */
    protected String getLandingPageFilePath(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            LogUtil.d(TAG, "isLandingPageExist: dir path is null");
            return "";
        }
        File file = new File(zipPath);
        if (!file.exists()) {
            LogUtil.d(TAG, "isLandingPageExist: dir non-exist，path is " + zipPath);
            return "";
        }
        // The listing is recursive. The first match wins, and the method returns "" when there is
        // no match or the directory is missing.
        List<File> files = FileUtil.listFilesInDir(zipPath, true);
        String path = "";
        for (File item : files) {
            if (item.getName().equals(LANDING_PAGE_NAME)) {
                path = item.getAbsolutePath();
                break;
            }
        }
        return path;
    }

    /**
     * 加载配置成功
     *
     * @param configOrigin 配置源
     */
    public void onLoadConfigSucceed(AdData configOrigin) {
        stopCountDown();
        List<Plan> plans = generatePlan(configOrigin);
        // Plans are queued even when no load is waiting (latch 0), so a later load can download
        // them without a new request.
        mUnloadPlans.addAll(plans);
        if (mRequestCallbackLocks.get() == 1) {
            if (mUnloadPlans.isEmpty() && mCachePlans.isEmpty()) {
                callbackLoadAdFailed(5012,
                        "dsp plan invalid.");
                return;
            }
            // 之前已经调用过加载了
            if (mCachePlans.size() > 0) {
                callbackLoadAdSucceed();
            } else {
                downloadPlan(mUnloadPlans.poll());
            }
        }
    }


    /**
     * 加载配置失败
     */
    public void onLoadConfigFailed(int code, String msg) {
        stopCountDown();
        callbackLoadAdFailed(code, msg);
    }

    private void dealWithLoadConfigTimeOut() {
        LogUtil.d(TAG, "dealWithLoadConfigTimeOut: load dps plan res time out. ");
        // The timeout only has an effect if a load is still waiting; if the latch is already 0, it
        // does nothing.
        callbackLoadAdFailed(1100, "load res of dsp plan timeout.");
    }

    /**
     * 回调成功们
     */
    private void callbackLoadAdSucceed() {
        // The timer is stopped before the latch is checked, so a late timeout cannot fail a load
        // that has just succeeded.
        stopCountDown();
        if (mRequestCallbackLocks.compareAndSet(1, 0)) {
            if (mLoadListener != null) {
                mLoadListener.onSuccess();
            }
        }
    }

    /**
     * 回调失败
     */
    private void callbackLoadAdFailed(int code, String msg) {
        stopCountDown();
        if (mRequestCallbackLocks.compareAndSet(1, 0)) {
            if (mLoadListener != null) {
                mLoadListener.onFailed(code, msg);
            }
        }
    }

    private void stopCountDown() {
        mCountDownTimer.quit();
    }

    public interface LoadListener {
        void onSuccess();

        void onFailed(int code, String msg);
    }

}
