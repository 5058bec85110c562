/*
 * Fetches an app ad from the configured host's adx/v2/dsp endpoint over plain HttpURLConnection
 * and turns its JSON into AdData through click(). click() sends the AdData through JumpHelper,
 * confirms the dialog, runs the APKDownloadService that was started, and polls for an installer
 * intent. The first pass checks the saved APK byte for byte against a fresh GET, and checks that
 * the FileProvider content URI reports the same size. The second pass rewrites targetUrl to a
 * refused url, then expects a failed DownloadManager record, found through the id that
 * CacheManager holds for that url, and no file. ClientProperties.alertOnDownload is a static field
 * that this test sets and leaves set.
 */
package com.valretix.room.valretix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.common.download.DownloadManagerPro;
import com.valretix.core.cache.CacheManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A click on the exchange's app ad, as the ad's click handler makes it: asked first (alertOnDownload),
 * then APKDownloadService downloads the stand-in server's APK and starts the installer through the
 * SDK's FileProvider; a refused url ends in the failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class APKDownloadServiceTest {

    @Test
    public void appAdClickDownloadsApkAndStartsInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The connected Wi-Fi network, and the permission to read it, let the network check in the
        // click path see a working connection.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With this flag set, the click asks first even on the Wi-Fi network above. click() fails
        // its "not asked first" assertion if no dialog appears.
        ClientProperties.alertOnDownload = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The data object of the response is what AdData.decode receives inside click().
        JSONObject ad = new JSONObject(post(ValretixAdsConfig.CONFIG_HOST + "adx/v2/dsp", "{\"adType\":1}")).getJSONObject("data");
        String url = ad.getJSONArray("adInfos").getJSONObject(0).getJSONObject("basicInfo").getString("targetUrl");

        // Up to 20 looper rounds are allowed for the real download, and 5 for the refused url,
        // where no installer is expected at all.
        Intent install = click(activity, ad, 20);
        File apk = new File(APKDownloadService.APK_ROOT + IdsUtil.getFileAllNameByUrl(url));
        assertNotNull("no installer started", install);
        assertArrayEquals(get(url), Files.readAllBytes(apk.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalvodor.swpt.tf.mg.fileprovider", install.getData().getAuthority());
        // Reading the installer's content URI back through the ContentResolver, and matching its
        // size to the file, shows that the provider serves the saved APK.
        Cursor served = app.getContentResolver().query(install.getData(), null, null, null, null);
        assertTrue(served.moveToFirst());
        assertEquals(apk.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));

        // A url the server refuses: the download fails, nothing is saved or installed.
        String gone = url.replace("app.apk", "gone.apk");
        // The same JSON object is changed in place. click() decodes it into a new AdData, so the
        // second click uses the refused url.
        ad.getJSONArray("adInfos").getJSONObject(0).getJSONObject("basicInfo").put("targetUrl", gone);
        assertNull(click(activity, ad, 5));
        // CacheManager maps the download url to the DownloadManager id, which DownloadManagerPro
        // looks up to report the failed status.
        assertEquals(DownloadManager.STATUS_FAILED, new DownloadManagerPro(app).getStatusById((Long) CacheManager.get().get(gone)));
        assertFalse(new File(APKDownloadService.APK_ROOT + "gone.apk").exists());
    }

    /** Clicks the ad, confirms the download dialog, runs the service it starts; the installer intent, if any, within about {@code seconds}. */
    private static Intent click(Activity activity, JSONObject ad, int seconds) throws Exception {
        AdData adData = new AdData();
        adData.decode(ad);
        JumpHelper.getInstance().jump(activity, adData, "adx-video", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("not asked first", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's button, which starts the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(APKDownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run services that are started. The service is built from the
        // recorded intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(APKDownloadService.class, service).create().startCommand(0, 1);
        Intent install = null;
        // Each round runs the looper once and then checks the application, not the activity, for a
        // started installer. The loop stops at the first intent or after seconds rounds and
        // returns null if none was started.
        for (int i = 0; i < seconds && install == null; i++) {
            StandInApp.runLooper();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return install;
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST. The try block closes the body before the response
        // is read.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(conn.getInputStream()), StandardCharsets.UTF_8);
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops at -1, the end of the stream. A read of 0 bytes would also stop it, but
        // that cannot happen with a buffer of nonzero length.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
