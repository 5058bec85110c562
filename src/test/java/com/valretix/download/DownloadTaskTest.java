/*
 * Runs DownloadModule against the host's files path. A URL the server refuses must call
 * onDownLoadFailed and leave no file. A served file must come out matching the served bytes even
 * with a leftover temp file of the same name. The second test downloads a served file with a
 * refused additional URL and expects onDownloadSucceed alone.
 */
package com.valretix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.ioc.module.IDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The exchange's file download keeps only what the server served whole. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void refusedUrlSavesNothingAndLeftPartialFileIsReplaced() throws Exception {
        // The root path is joined straight to file names, so it must end with a separator.
        String root = ValretixAdsConfig.AD_ROOT_PATH;
        new File(root).mkdirs();
        // Five bytes under the temp extension act as a partial earlier download of video.mp4; the
        // byte comparison below shows they were not kept.
        Files.write(new File(root + "video.mp4" + ValretixAdsConfig.AD_TMP_FILE_EXTENSION).toPath(), new byte[]{1, 2, 3, 4, 5});
        List<String> results = new ArrayList<>();
        IDownloader.DownloadCallback callback = new IDownloader.DownloadCallback() {
            public void onDownloadSucceed() { results.add("succeed"); }
            public void onDownLoadFailed(String reason) { results.add("failed"); }
        };
        new DownloadModule().download(ValretixAdsConfig.CONFIG_HOST + "files/missing.mp4", callback);
        StandInApp.runLooper();
        new DownloadModule().download(ValretixAdsConfig.CONFIG_HOST + "files/video.mp4", callback);
        StandInApp.runLooper();
        // Each download has its own looper run, so the results come in call order: the refused URL
        // first, then the served one.
        assertEquals("[failed, succeed]", results.toString());
        assertFalse(new File(root + "missing.mp4").exists());
        // The expected bytes are fetched again from the same URL, so the check needs no fixed
        // content in the served file.
        try (InputStream served = new URL(ValretixAdsConfig.CONFIG_HOST + "files/video.mp4").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(root + "video.mp4").toPath()));
        }
    }

    @Test
    public void refusedAdditionalUrlStillLetsTheTaskWithoutTimeoutSucceed() {
        List<String> results = new ArrayList<>();
        new DownloadModule().downLoad(Arrays.asList(ValretixAdsConfig.CONFIG_HOST + "files/video.mp4"),
                Arrays.asList(ValretixAdsConfig.CONFIG_HOST + "files/missing.png"), new IDownloader.DownloadCallback() {
            public void onDownloadSucceed() { results.add("succeed"); }
            public void onDownLoadFailed(String reason) { results.add("failed"); }
        });
        StandInApp.runLooper();
        // Only one callback is expected: the refused png adds no failure of its own.
        assertEquals("[succeed]", results.toString());
    }
}
