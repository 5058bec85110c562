/*
 * Bridges the Unity game to Android services: Unity calls the public methods by name, and results
 * go back through UnityPlayer.UnitySendMessage to the GameObject named in recipient. SDKInit must
 * run first, because it sets recipient and separator and creates the reward-video and interstitial
 * ad objects that the Play methods load. Every payload is a string joined by separator, which the
 * Unity side splits. The analytics methods forward to AppLog, and InitAppLog sets openAppLog so
 * the lifecycle hooks report resume and pause only after AppLog is initialized.
 */
package com.dalvodor.swpt.tf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.WhalerGameHelper;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGVideoAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity GameObject that receives every message. It stays null until SDKInit runs.
     */
    private String recipient;
    /**
     * Delimiter between fields of each message sent to Unity. The "!@!" default is replaced by
     * SDKInit's second argument, so Unity must split on the same value.
     */
    private String separator = "!@!";
    /**
     * Set to true only by InitAppLog. It keeps AppLog.onResume and onPause from running before
     * AppLog.init.
     */
    private Boolean openAppLog = false;

    /**
     * SplashActivity.next calls this with the splash activity as the context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    // <参数A，参数B>
    public void SDKInit(String str,String str2)
    {
        // Both fields are stored before the ads are created, because the ad callbacks and every
        // later message read them. The closing SDKInitComplate message carries only the separator
        // as its payload.
        recipient = str;
        separator = str2;
        Log.e("Unity","SDK Init successed!!!" + separator);
        // The ad objects exist only after this point. PlayMGRewardVideo and PlayInterstitialAd
        // call load on them without checking for null.
        InitMGAdVideoElement();
        InitInterstitialAdElement();
        UnityPlayer.UnitySendMessage(recipient,"SDKInitComplate",separator);
    }

    /**
     * Sends the external storage root path to Unity's GetPhoneInfoResult, followed by the line-1
     * phone number when one is returned. A device with number N gives "dir!@!N", and without a
     * number the payload is "dir!@!", ending in the separator. The model, SDK and release values
     * are only logged, not sent.
     */
    public void GetPhoneInfo()
    {
        String deviceNumber = null;
        try {
            TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number needs the phone permissions requested in SplashActivity. Any
            // exception here, such as the SecurityException thrown when they were denied, leaves
            // deviceNumber null, and the method still reports the directory.
            deviceNumber = tm.getLine1Number();
            Log.e("Unity","获取本机电话号码--->" + deviceNumber);
            Log.e("Unity","获取手机型号--->"+android.os.Build.MODEL);
            Log.e("Unity","获取SDK版本--->"+android.os.Build.VERSION.SDK);
            Log.e("Unity","获取手机系统版本-->"+android.os.Build.VERSION.RELEASE);
        }
        catch (Exception e)
        {

        }

        // The directory is read outside the try, so it is sent even when the phone lookup fails.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();


        if (deviceNumber != null)
        {
            UnityPlayer.UnitySendMessage(recipient,"GetPhoneInfoResult",dir + separator + deviceNumber);
        }
        else
        {
            UnityPlayer.UnitySendMessage(recipient,"GetPhoneInfoResult",dir +separator );
        }
    }

    /**
     * Calls Unity method str2 with str and str3 joined by separator. The ad callbacks pass the ad
     * kind as str and start str3 with the event name. For example, a granted reward at position
     * "p" arrives as "RewardVideoAds!@!onReward!@!p!@!true".
     */
    private void CallUnity(String str,String str2,String str3)
    {
        UnityPlayer.UnitySendMessage(recipient,str2,str + separator + str3);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // False until InitAppLog runs, so a resume before initialization is not reported.
        if (openAppLog)
        {
            AppLog.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (openAppLog)
        {
            AppLog.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时将广告销毁
        if (mInterstitialAd != null) {
            mInterstitialAd.release();
        }
        if (mVideoAd != null) {
            mVideoAd.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super.onKeyDown never handles it and the
        // activity stays open. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Log.e("Unity","按下了back键   onKeyDown()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shares the level id as plain text through the system chooser.
     */
    public void ShareLevelID(String levelid)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,levelid);
        startActivity(Intent.createChooser(intent,"分享关卡"));
    }

    public void ShareNative(String path)
    {
        Log.e("Unity","Load Png: " + path);

        File imageFile = new File(path);
        Intent intent = new Intent();
        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            imageUris.add(getImageContentUri(this, imageFile));//转换得到uri集合
        }
        else
        {
            imageUris.add(Uri.fromFile(imageFile));//转换得到uri集合
        }
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,imageUris.get(0));
        startActivity(Intent.createChooser(intent, "分享"));
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor =   context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst())
        {
            // The _ID column is in the projection, so getColumnIndex finds it.
            int id =cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        else
        {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                return null;
            }
        }
    }

    // Applog 日志初始化
    public void InitAppLog(String appid,String channel, String debug)
    {
        // debug goes through Boolean.valueOf, so only "true" in any letter case turns on the
        // logger. Any other text, or null, leaves it off.
        Log.e("Unity",appid+ "!@!" + channel + "!@!" + debug);
        InitConfig config = new InitConfig(appid,channel);
        // 数据上报地址配置
        config.setUriConfig(0);
        if (Boolean.valueOf(debug))
        {
            {
                config.setLogger((s, throwable) -> Log.e("APPLog", s, throwable));
            }
        }

        // 开启游戏数据上报
        config.setEnablePlay(true);
        //关闭A/B Test
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(this,config);
        // Set after AppLog.init, so forwarding starts with the next onResume or onPause. The
        // resume that has already happened is not reported.
        openAppLog = true;
    }

    //1.注册事件 注册方式的key
    public void AppLogRegister(String game,String result)
    {
        // The result string is parsed like the debug flag, so anything other than "true" is
        // reported as false.
        GameReportHelper.onEventRegister(game,Boolean.valueOf(result));
    }

    //2.账号绑定 绑定到的社交平台
    public void AccessAccountBind(String game,Boolean result)
    {
        GameReportHelper.onEventAccessAccount(game,result);
    }

    //3.自定义上传账号
    public void AppLogSetUserUniqueID(String ID)
    {
        AppLog.setUserUniqueID(ID);
    }

    //4.付费事件
    public void AppLogPurchase()
    {
        // Every call reports the same fixed purchase values, whatever the game state.
        GameReportHelper.onEventPurchase("gift","flower","008",1,"wechat","¥",true,1);
    }

    //5.设置广告相关事件
    //广告点击事件
    public void AppLogAdButtonClickEvent(String ad_type,String ad_position,String ad_id)
    {
        // The empty map sends no extra event parameters, and the same holds for the two ad events
        // below.
        WhalerGameHelper.adButtonClick(ad_type,ad_position,ad_id,new HashMap<String, Object>());
    }
    //广告展示事件
    public void AppLogAdShowEvent(String ad_type,String ad_position,String ad_id)
    {
        WhalerGameHelper.adShow(ad_type,ad_position,ad_id,new HashMap<String, Object>());
    }
    //广告展示完成事件
    //广告展示类型(广告视频、插屏)
    //广告版位ID(广告groupID)
    //广告ID
    //广告展示结果（成功 失败）
    public void AppLogAdShowEndEvent(String ad_type,String ad_position,String ad_id,String result)
    {
        WhalerGameHelper.adShowEnd(ad_type,ad_position,ad_id,result,new HashMap<String, Object>());
    }


    // Mob广告
    private MGVideoAd mVideoAd;
    /**
     * Position label from the latest PlayInterstitialAd call, echoed in every interstitial
     * callback. A second call before the first ad's callbacks arrive overwrites it, so those
     * callbacks carry the newer label.
     */
    private MGInterstitialAd mInterstitialAd;
    private String mIntersPosition;

    //播放广告
    public void PlayMGRewardVideo(String position)
    {
        // Only starts loading. The ad is shown from onLoaded once it reports itself valid.
        mVideoAdPosition = position;
        mVideoAd.load();
    }

    /**
     * Position label from the latest PlayMGRewardVideo call, echoed in every reward-video
     * callback.
     */
    private String mVideoAdPosition;

    private void InitMGAdVideoElement()
    {
        // Play, click, close, reward and both failures are forwarded to Unity. onLoaded is not
        // forwarded: it only triggers show.
        mVideoAd = MGAds.creator().videoObtain(this, "YOUR_VIDEO_BLOCK_ID", new MGVideoAd.VideoCallback() {

            @Override
            public void onPlay() {
                Log.d("Unity", "onPlay: ");
                CallUnity("RewardVideoAds","OnAdsCallback","onPlay" + separator + mVideoAdPosition);
            }

            @Override
            public void onClick() {
                Log.d("Unity", "onClick: ");
                CallUnity("RewardVideoAds","OnAdsCallback","onClick" + separator + mVideoAdPosition);
            }

            @Override
            public void onClose() {
                Log.d("Unity", "onClose: ");
                CallUnity("RewardVideoAds","OnAdsCallback","onClose" + separator + mVideoAdPosition);
            }

            @Override
            public void onReward(boolean isReward) {
                Log.d("Unity", "onReward: " + isReward);
                CallUnity("RewardVideoAds","OnAdsCallback","onReward" + separator + mVideoAdPosition + separator + isReward);
            }

            @Override
            public void onLoaded() {
                Log.d("Unity", "onLoaded: ");
                // If the loaded ad is not valid, nothing is shown and Unity receives no message.
                if (mVideoAd.isValid()) {
                    mVideoAd.show();
                }
            }

            @Override
            public void onLoadedFailed(int code, String message) {
                final String msg = "errorCode=" + code + " msg=" + message;
                Log.d("Unity", "onLoadedFailed: " + msg);
                // The failure payload keeps the details. For example, code 3 with message
                // "timeout" at position "p" sends
                // "RewardVideoAds!@!onLoadedFailed!@!p!@!errorCode=3 msg=timeout".
                CallUnity("RewardVideoAds","OnAdsCallback","onLoadedFailed" + separator + mVideoAdPosition + separator + msg);
            }

            @Override
            public void onPlayFailed(int code, String message) {
                final String msg = "errorCode=" + code + " msg=" + message;
                Log.d("Unity", "onPlayFailed: " + msg);
                CallUnity("RewardVideoAds","OnAdsCallback","onPlayFailed" + separator + mVideoAdPosition + separator + msg);
            }

        });
    }

    //播放广告
    public void PlayInterstitialAd(String position)
    {
        mIntersPosition = position;
        mInterstitialAd.load();
    }


    private void InitInterstitialAdElement()
    {
        // Same load-then-show flow as the reward video, but both failure messages to Unity carry
        // only the event and position, and the code and message go only to the log.
        mInterstitialAd = MGAds.creator().interstitialObtain(this, "YOUR_INTERSTITIAL_BLOCK_ID", new MGInterstitialAd.InterstitialCallback() {
            @Override
            public void onLoaded() {
                Log.d("Unity", "onLoaded: ");
                if (mInterstitialAd.isValid()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onLoadFailed(int code, String message) {
                final String msg = "errorCode=" + code + " msg=" + message;
                Log.d("Unity", "onLoadedFailed: " + msg);
                CallUnity("InterstitialAds","OnAdsCallback","onLoadFailed" + separator + mIntersPosition);
            }

            @Override
            public void onShow() {
                Log.d("Unity", "onShow: ");
                CallUnity("InterstitialAds","OnAdsCallback","onShow" + separator + mIntersPosition);
            }

            @Override
            public void onShowFailed(int code, String message) {
                final String msg = "errorCode=" + code + " msg=" + message;
                Log.d("Unity", "onShowFailed: " + msg);
                CallUnity("InterstitialAds","OnAdsCallback","onShowFailed" + separator + mIntersPosition);
            }


            @Override
            public void onClick() {
                Log.d("Unity", "onClick: ");
                CallUnity("InterstitialAds","OnAdsCallback","onClick" + separator + mIntersPosition);
            }

            @Override
            public void onClose() {
                Log.d("Unity", "onClose: ");
                CallUnity("InterstitialAds","OnAdsCallback","onClose" + separator + mIntersPosition);
            }
        });
    }

}
