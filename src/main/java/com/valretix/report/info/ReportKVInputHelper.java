package com.valretix.report.info;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.SystemUtil;
import com.valretix.report.ReportClient;
import com.valretix.report.data.ReportConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把上报信息以KV格式填充到Json中
 *
 * 上报信息的字段取用分三部分：
 *  1.写死的默认的数值，2.ReportClient.sConstance维护的能从系统和config中能获取到的值 。
 * 3. ReportInfoBuilder中需要动态上报的部分。
 */
public class ReportKVInputHelper {
    private static final String TAG = "ValretixAds_ReportKVInputHelper";
    // ==================== 上报字段对照表 =====================================
    private static final String KEY_PROVIDER_ID = "providerId"; //服务提供商标记	是	Int
    private static final String KEY_BID_ID = "bidId";               //竞价ID	若返回Bid报文则为是	string
    private static final String KEY_OUT_BID_ID = "outBidId";    //出价Id	若返回Bid报文则为是	string
    private static final String KEY_DSP_ID = "dspId";             //DSPId	DMP必填	string
    private static final String KEY_AD_ID = "adId";                //广告ID	DMP必填	string
    private static final String KEY_BLOCK_ID = "blockId";      //小卡Id	DMP必填	string
    private static final String KEY_THIRD_BLOCK_ID = "thirdBlockId";   //ssp投放分组Id	DMP必填	string
    private static final String KEY_APP_KEY = "appKey";            //应用key	是	string
    private static final String KEY_AD_TYPE = "adType";             //广告样式	是	int
    private static final String KEY_EVENT_TYPE = "eventType";    //事件类型	是	string
    private static final String KEY_BRAND ="brand";                   //手机品牌	是	string
    private static final String KEY_MODEL ="model";                  //手机型号	是	string
    private static final String KEY_IMEI = "imei";                        //IMEI	是	string
    private static final String KEY_IMSI = "imsi";                         //IMSI	否	string
    private static final String KEY_OAID= "oaid";
    private static final String KEY_NET_TYPE = "netType";            //网络类型	是	int
    private static final String KEY_OPERATOR = "operator";        //运营商	是	int
    private static final String KEY_PLATFORM = "platform";        //操作系统	是	int
    private static final String KEY_RESOLUTION = "resolution";   //分辨率	是	String
    private static final String KEY_UUID = "uuid";                       //UUID	是	String
    private static final String KEY_UUID2 = "uuid2";
    private static final String KEY_APP_VERSION = "appVersion"; //App版本号	是	string
    private static final String KEY_CHANNEL_ID = "cid";
    private static final String KEY_SDK_VERSION = "sdkVersion";	 //SDK版本号	是	string
    private static final String KEY_PRICE = "price";                 //出价	是	float
    private static final String KEY_CURRENCY = "currency";        //币种	DSP必填	int
    private static final String KEY_CHARGE_TYPE = "chargeType";     //计费类型	是	int
    private static final String KEY_DSP_VERSION = "dspVersion"; //DSP版本号	是	string，dsp1.0，dsp1.1， dsp2.0
    private static final String KEY_SSP_TYPE = "sspType";              //ssp请求协议类型	DMP必填	int
    private static final String KEY_ORIGINALITY_ID = "originalityId"; //	原创ID	原创ID	string
    private static final String KEY_AD_SUB_TYPE = "adSubType";    //广告子类型	原创ID时必填	int
    private static final String KEY_USED_TIME = "usedTime";            //使用时间	是	int
    private static final String KEY_POINT_X = "pointX";                     //坐标点x	是	int
    private static final String KEY_POINT_Y = "pointY";                     //坐标点y	是	int
    private static final String KEY_SESSION_ID = "sessionId";          //唯一会话Id	否	string
    private static final String KEY_EVENT_SORT = "eventSort";        //事件序号	是	int
    private static final String KEY_EVENT_TIME = "eventTime";         //事件发生时间间隔	是	int
    private static final String KEY_CLIENT_TIME = "clientTime";       //客户端报告时间	是	int
    private static final String KEY_CONFIG_ID = "configId";             //请求成功的广告配置的ID	是
    private static final String KEY_USER_TYPE = "userType";           // 是	int	用户类型
    private static final String KEY_EVENT_VALUE = "eventValue";    //事件数据	否	String
    private static final String KEY_VH = "vh";                 //广告垂直还是水平
    private static final String KEY_REQUEST_TIME = "requestTime";//请求时间
    private static final String KEY_CACHE_TIME = "cacheTime";//缓存时间
    private static final int PLATFORM_ANDROID = 1;
    /**
     * Fills param in place from fixed values, the shared ReportClient.sConstance and infoBuilder.
     * It also increments the global play, click or 17xx counters, so calling it twice for one
     * event counts that event twice. A JSONException is only logged, and param may be left partly
     * filled.
     */
    public static void putKVForReport(JSONObject param, ReportInfoBuilder infoBuilder) {


        // Shared static state, which must be initialised before any report is built.
        ReportConstant constant = ReportClient.sConstance;
        try {
            //服务提供商标记	是	Int
            param.put(KEY_PROVIDER_ID, "1");
            //竞价ID	若返回Bid报文则为是	string
            param.put(KEY_BID_ID, TextUtils.isEmpty(infoBuilder.getBidId())?"-1":infoBuilder.getBidId());
            //出价Id	若返回Bid报文则为是	string
            param.put(KEY_OUT_BID_ID, TextUtils.isEmpty(infoBuilder.getOutBidId())?"-1":infoBuilder.getOutBidId());
            //DSPId	DMP必填	string
            param.put(KEY_DSP_ID, TextUtils.isEmpty(infoBuilder.getDspId())?"-1":infoBuilder.getDspId());
            //广告ID	DMP必填	string
            param.put(KEY_AD_ID, TextUtils.isEmpty(infoBuilder.getAdId())?"-1":infoBuilder.getAdId());
            //小卡Id	DMP必填	string
            param.put(KEY_BLOCK_ID, TextUtils.isEmpty(infoBuilder.getBlockId())?"-1":infoBuilder.getBlockId());
            //ssp投放分组Id	DMP必填	string
            param.put(KEY_THIRD_BLOCK_ID, TextUtils.isEmpty(infoBuilder.getThirdBlockID())?"-1":infoBuilder.getThirdBlockID());
            //应用key	是	string
            param.put(KEY_APP_KEY, TextUtils.isEmpty(constant.getAppKey())?"-1":constant.getAppKey());
            //广告样式	是	int
            param.put(KEY_AD_TYPE, infoBuilder.getAdType());
            //事件类型	是	string
            param.put(KEY_EVENT_TYPE,TextUtils.isEmpty(infoBuilder.getEventType())?"-1":infoBuilder.getEventType() );
            //手机品牌	是	string
             param.put(KEY_BRAND, TextUtils.isEmpty(constant.getPhoneBrand())?"-1":constant.getPhoneBrand());
            //手机型号	是	string
            param.put(KEY_MODEL, TextUtils.isEmpty(constant.getPhoneModel())?"-1":constant.getPhoneModel());
            //IMEI	是	string
            param.put(KEY_IMEI, constant.getImei());

            // SDK_INT > 28 时上报oaid
            if (Build.VERSION.SDK_INT > 28) {
                // Only sent on API 29 and above. On older devices the oaid key is absent rather
                // than "-1".
                param.put(KEY_OAID, TextUtils.isEmpty(constant.getOaid()) ? "-1" : constant.getOaid());
            }

            // org.json removes a key when its value is null, so an empty imsi omits the key
            // instead of sending "-1". The same applies to uuid, appVersion, cid and configId.
            param.put(KEY_IMSI, TextUtils.isEmpty(constant.getImsi())?null:constant.getImsi());
            // Read live from the system on each report, not from the builder.
            param.put(KEY_NET_TYPE, SystemUtil.getNetworkType(constant.getAppContext()));
            param.put(KEY_OPERATOR, SystemUtil.getOperator(constant.getAppContext()));
            param.put(KEY_PLATFORM, PLATFORM_ANDROID);
            param.put(KEY_RESOLUTION, String.valueOf(constant.getResolutionString()));
            param.put(KEY_UUID, TextUtils.isEmpty(constant.getUuid())?null:constant.getUuid());
            if (!TextUtils.isEmpty(constant.getUuid2()))
            param.put(KEY_UUID2, constant.getUuid2());
            param.put(KEY_APP_VERSION, TextUtils.isEmpty(constant.getAppVersionName())?null:constant.getAppVersionName());
            param.put(KEY_SDK_VERSION, "6.5.0.0");
            param.put(KEY_PRICE, infoBuilder.getPrice());
            //币种	DSP必填	int
           param.put(KEY_CURRENCY, infoBuilder.getCurrency());
            //计费类型	是	int
            param.put(KEY_CHARGE_TYPE, infoBuilder.getChargeType());
            //DSP版本号	是	string，dsp1.0，dsp1.1， dsp2.0
            param.put(KEY_DSP_VERSION,  TextUtils.isEmpty(infoBuilder.getDspVersion())?"-1": infoBuilder.getDspVersion());
            //ssp请求协议类型	DMP必填	int
            param.put(KEY_SSP_TYPE, infoBuilder.getSspType());
            param.put(KEY_CHANNEL_ID, TextUtils.isEmpty(constant.getChannelId())?null:constant.getChannelId());
            //原创ID	原创ID	string
            param.put(KEY_ORIGINALITY_ID, TextUtils.isEmpty(infoBuilder.getOriginalityId())?"-1": infoBuilder.getOriginalityId());
            //使用时间	是	int
            param.put(KEY_USED_TIME , infoBuilder.getUserTime());
            //坐标点x	是	int
            param.put(KEY_POINT_X, infoBuilder.getPointX());
            //坐标点y	是	int
            param.put(KEY_POINT_Y, infoBuilder.getPointY());
            //唯一会话Id	否	string
            if(!TextUtils.isEmpty(infoBuilder.getSessionId())) {
                param.put(KEY_SESSION_ID, infoBuilder.getSessionId());
            }else{
                param.put(KEY_SESSION_ID,ReportClient.sConstance.getSessionId());
            }
        //事件序号	是	int，按广告样式分别计数
            int adType = infoBuilder.getAdType();
            // The first event of a type for an adType stores and reports 1. Later ones increment,
            // so the third PLAY for adType 2 reports 3. Counters live in sConstance for the life
            // of the process. Events that are not PLAY, CLICK or 17xx get no eventSort key.
            int count = 1;
            if(infoBuilder.getEventType().equals(PointEventType.PLAY)){
                SparseIntArray sparseIntArray = constant.getPlayMap();
                if(sparseIntArray.indexOfKey(adType)>=0){
                    count = sparseIntArray.get(adType)+1;
                    sparseIntArray.put(adType,count);
                }else{
                    sparseIntArray.put(adType,1);
                }
                param.put(KEY_EVENT_SORT,count);
            }else if(infoBuilder.getEventType().equals(PointEventType.CLICK)){
                SparseIntArray sparseIntArray = constant.getClickMap();
                if(sparseIntArray.indexOfKey(adType)>=0){
                    count = sparseIntArray.get(adType)+1;
                    sparseIntArray.put(adType,count);
                }else{
                    sparseIntArray.put(adType,1);
                }
                param.put(KEY_EVENT_SORT,count);
            }else if(infoBuilder.getEventType().startsWith("17")){
                // 17xx 数据错误报告类事件
                SparseIntArray sparseIntArray = constant.getCacheReadyMap();
                if(sparseIntArray.indexOfKey(adType)>=0){
                    count = sparseIntArray.get(adType)+1;
                    sparseIntArray.put(adType,count);
                }else{
                    sparseIntArray.put(adType,1);
                }
                param.put(KEY_EVENT_SORT,count);
            }
            //事件发生时间间隔	是	int
            if(PointEventType.INIT_SDK.equals(infoBuilder.getEventType()) && infoBuilder.getAdType() == 0){
                param.put(KEY_EVENT_TIME, 0);
            } else if (infoBuilder.getEventTime() > 0) {
                param.put(KEY_EVENT_TIME, infoBuilder.getEventTime());
            } else {
                // Milliseconds since the landing time, cast to int. An int holds up to 2^31 ms,
                // about 24.8 days.
                param.put(KEY_EVENT_TIME, (int) (System.currentTimeMillis() - ReportClient.sConstance.getLandingTime()));
            }

            // Reported in seconds after adding the draft time offset. For example, a now of 10,000
            // ms plus a draft of 2,500 ms gives 12.
            param.put(KEY_CLIENT_TIME, (int) ((System.currentTimeMillis()+ReportClient.sConstance.getDraftTime())/1000));
            //事件数据	否	String
            param.put(KEY_EVENT_VALUE, !TextUtils.isEmpty(infoBuilder.getEventValue())?infoBuilder.getEventValue():"-1");
            // 是	int	用户类型
            param.put(KEY_USER_TYPE, infoBuilder.getUserType());
            //请求成功的广告配置的ID	是
            param.put(KEY_CONFIG_ID, !TextUtils.isEmpty(infoBuilder.getConfigId())?infoBuilder.getConfigId():null);

            // Zero means recordCacheTime was never called, so both timing keys are left out.
            if (infoBuilder.getStartRequestTime() != 0) {
                param.put(KEY_REQUEST_TIME, infoBuilder.getStartRequestTime());
                param.put(KEY_CACHE_TIME, infoBuilder.getCacheTime());
            }

        } catch (JSONException e) {
            // Only logged, and the report is still sent with whatever keys were put before the
            // failure.
            LogUtil.i(TAG, LogUtil.getStackTrace(e));
        }
    }
}
