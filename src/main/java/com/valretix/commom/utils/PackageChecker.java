/*
 * Verifies that an app contains what a set of configured integration tasks requires, and returns a
 * readable report. check snapshots the manifest component names and application meta-data through
 * ManifestUtil, then walks the checkTask array. Each task runs five checks: classes loadable by
 * name, manifest component names, meta-data keys, asset files, and resources looked up by name and
 * type. The task's name plus any failure reasons goes into a per-ad-type list in either the pass
 * map or the fail map, and formatResponse turns both maps into the final text. The maps and
 * snapshots are instance fields reset by each check call, so concurrent calls on one instance
 * would share them.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageChecker {

    /**
     * Top-level key of the input object; its value is the array of task objects.
     */
    private static final String KEY_CHECK_TASK = "checkTask";

    private static final String KEY_TASK_NAME = "taskName";
    private static final String KEY_CHECK_CONFIG = "checkConfig";
    /**
     * Each task's adType array; the task result is filed once under every ad type it lists.
     */
    private static final String KEY_AD_TYPE = "adType";

    /**
     * checkConfig节点下对应的几种检测类型
     */
    private static final String KEY_CLASS_CHECK = "classCheck";
    private static final String KEY_MANIFEST_CHECK = "manifestCheck";
    private static final String KEY_METADATA_CHECK = "metaDataCheck";
    private static final String KEY_ASSET_CHECK = "assetsCheck";
    private static final String KEY_RESOURCE_CHECK = "resourceCheck";

    /**
     * 资源检测中对应的资源类型和资源名称两种字段
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_RESOURCE_NAME = "resourceName";

    private static final int MSG_WHAT_SUCCESS = 0;
    private static final int MSG_WHAT_FAILED = 1;

    private static final String MSG_KEY_ERROR = "MSG_KEY_ERROR";


    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private boolean isStart = false;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SUCCESS:
                    if (msg.obj != null) {
                        String res = (String) msg.obj;
                    }
                    break;
                case MSG_WHAT_FAILED:
                    Bundle data = msg.getData();
                    String errorReason = data.getString(MSG_KEY_ERROR, "在JSON解析时遇到未知异常");
                    break;
            }
            return true;
        }
    });

    // 全部Manifest下的信息集合
    private Set<String> mManifestSet;

    // 全部Assets文件夹下的信息集合
    private Set<String> mAssetsSet = new HashSet<>();

    /**
     * Application meta-data captured by check and read by checkMetaData.
     */
    private Bundle mMetaDataBundle;

    /**
     * Ad type to entries for tasks whose checks all passed; each entry is the task name alone,
     * because a passing task records no reasons.
     */
    private Map<String ,List<String>> typeTaskPassMap = new HashMap<>();
    /**
     * Ad type to entries for failed tasks; each entry is the task name followed by one
     * newline-prefixed reason per failure.
     */
    private Map<String ,List<String>> typeTaskNoPassMap = new HashMap<>();

    /**
     * Runs the tasks of jsonObject on the calling thread and returns the formatted result.
     */
    public String check(Context context, JSONObject jsonObject) throws JSONException {
        // Clearing both maps first keeps an earlier call's results out of this report. The two
        // snapshots must be taken before checkSync, because the manifest and meta-data checks read
        // only these fields.
        typeTaskPassMap.clear();
        typeTaskNoPassMap.clear();
        mManifestSet = ManifestUtil.getManifestInfoList(context);
        mMetaDataBundle = ManifestUtil.getApplicationMetaDataInfoList(context);
        checkSync(context, jsonObject);
        return formatResponse(typeTaskPassMap, typeTaskNoPassMap);
    }

    private void checkSync(Context context , JSONObject jsonObject) throws JSONException {
        // getJSONArray throws when the checkTask key is missing, and any JSONException from a task
        // propagates, so the whole call ends with no report.
        JSONArray jsonArray = jsonObject.getJSONArray(KEY_CHECK_TASK);
        for (int i = 0; i < jsonArray.length(); i++) {
            checkTask(context , jsonArray.optJSONObject(i));
        }
    }

    /**
     * 一个任务有taskName、checkConfig和adType三个字段组成。
     * 其中checkConfig字段下还有五个字段，依次对应类型classCheck、manifestCheck、metaDataCheck、assetsCheck、resourceCheck
     *
     * 所有类型都会被检查，任一类型检查失败则该任务不通过
     */
    private void checkTask(Context context , JSONObject taskConfig) throws JSONException {
        // optString gives an empty name when taskName is absent. The adType array and all five
        // check arrays are required: a missing one throws before any check runs.
        String taskName = taskConfig.optString(KEY_TASK_NAME);
        JSONObject checkConfig = taskConfig.getJSONObject(KEY_CHECK_CONFIG);
        JSONArray adTypes = taskConfig.getJSONArray(KEY_AD_TYPE);

        JSONArray classCheckArray = checkConfig.getJSONArray(KEY_CLASS_CHECK);
        JSONArray manifestCheckArray = checkConfig.getJSONArray(KEY_MANIFEST_CHECK);
        JSONArray metaDataCheckArray = checkConfig.getJSONArray(KEY_METADATA_CHECK);
        JSONArray assetsCheckArray = checkConfig.getJSONArray(KEY_ASSET_CHECK);
        JSONArray resourceCheckArray = checkConfig.getJSONArray(KEY_RESOURCE_CHECK);
        List<String> errorList = new ArrayList<>();

        // Each later check call sits on the left of its &&, so every check runs and records its
        // reasons even after an earlier one failed; the chained booleans only combine the results.
        // For example, a missing class and a missing asset both land in errorList, and the task
        // fails.
        boolean classCheckResult = checkClass(classCheckArray , errorList);
        boolean manifestCheckResult = checkManifest(manifestCheckArray , errorList);
        boolean beforeCheckResult = manifestCheckResult && classCheckResult ;
        boolean metaDataCheckResult = checkMetaData(metaDataCheckArray , errorList) && beforeCheckResult;
        boolean assetsCheckResult  = checkAssets(assetsCheckArray , errorList , context) && metaDataCheckResult;
        boolean resourceCheckResult = checkResource(context , resourceCheckArray , errorList) && assetsCheckResult;
        boolean totalTaskCanUse = resourceCheckResult ;
        // Each reason gets a leading newline, so a task with reasons A and B becomes taskName,
        // then A and B on their own lines.
        StringBuilder reasonBuilder = new StringBuilder();
        for (String s : errorList) {
            reasonBuilder.append("\n");
            reasonBuilder.append(s);
        }
        // The same entry is added once for each ad type, so a task listing two types appears under
        // both in the chosen map. Lists are created only when an entry is added, so every list in
        // either map holds at least one entry.
        for (int i = 0; i < adTypes.length(); i++) {
            String adType = adTypes.getString(i);
            Map<String, List<String>> mapWhichList = totalTaskCanUse ? typeTaskPassMap : typeTaskNoPassMap;
            List<String> list = mapWhichList.get(adType);
            if (list == null) {
                list = new ArrayList<>();
                mapWhichList.put(adType , list);
            }
            list.add(taskName + reasonBuilder.toString());
        }

    }

    /**
     * Stops at the first class Class.forName cannot load, so at most one class reason is recorded
     * per task and later names are not tried. Class.forName also initializes each class it does
     * load.
     */
    private boolean checkClass(JSONArray classCheckArray , List<String> errReasonList) throws JSONException {
        boolean result = true;

        for (int i = 0; i < classCheckArray.length(); i++) {
            String className = classCheckArray.getString(i);
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                result = false;
                errReasonList.add("Class缺失：" + className);
                break;
            }
        }
        return result;
    }

    /**
     * Reports every absent key rather than stopping at the first; only key presence is tested, so
     * a key declared with any value passes.
     */
    private boolean checkMetaData(JSONArray metaDataCheckArray , List<String> errReasonList) {
        boolean result = true;
        for (int i = 0; i < metaDataCheckArray.length(); i++) {
            String name = metaDataCheckArray.optString(i);
            if (!mMetaDataBundle.containsKey(name)) {
                result = false;
                errReasonList.add("MetaData缺失：" + metaDataCheckArray.optString(i));
            }
        }
        return result;
    }

    /**
     * An entry counts as present only if it exactly equals one of the component class names
     * ManifestUtil collected from the platform.
     */
    private boolean checkManifest(JSONArray manifestCheckArray , List<String>errReasonList) {
        boolean result = true;
        for (int i = 0; i < manifestCheckArray.length(); i++) {
            String checkedInfo = manifestCheckArray.optString(i);
            if (!mManifestSet.contains(checkedInfo)) {
                result = false;
                errReasonList.add("Manifest缺失：" + manifestCheckArray.optString(i));
            }
        }
        return result;
    }

    private boolean checkAssets(JSONArray assetsCheckArray , List<String> errReasonList , Context context) {
        boolean result = true;
        for (int i = 0; i < assetsCheckArray.length(); i++) {
            String checkedInfo = assetsCheckArray.optString(i).trim();

            String fileName;
            String path;
            // Splitting at the last slash gives a folder and a file name: "fonts/a/b.ttf" becomes
            // path "fonts/a" and name "b.ttf". A slash at index 0 fails the > 0 test, so "/x.png"
            // is kept whole as the name with an empty path.
            if (checkedInfo.lastIndexOf("/") > 0) {
                fileName = checkedInfo.substring(checkedInfo.lastIndexOf("/") + 1);
                path = checkedInfo.substring(0 , checkedInfo.lastIndexOf("/"));
            }else{
                fileName = checkedInfo;
                path = "";
            }

            if (!isAssetsFileExist(context, path, fileName)) {
                result = false;
                errReasonList.add("Assets缺失：" + checkedInfo);
            }
        }
        return result;
    }

    private boolean checkResource(Context context , JSONArray resourceCheckArray , List<String> errReasonList)
            throws JSONException {
        boolean result = true;
        String packageName = context.getPackageName();
        for (int i = 0; i < resourceCheckArray.length(); i++) {
            // Each element must be an object with resourceName and type. getIdentifier returns 0
            // when the app's package has no resource of that name and type, which is why a
            // non-positive id counts as missing.
            String resourceName = resourceCheckArray.optJSONObject(i).getString(KEY_RESOURCE_NAME);
            String resourceType = resourceCheckArray.optJSONObject(i).getString(KEY_TYPE);

            int drawableResId = context.getResources().getIdentifier(resourceName, resourceType, packageName);
            if (drawableResId <= 0) {
                result = false;
                errReasonList.add("Resource缺失：" + resourceName);
            }
        }
        return result;
    }

    /**
     * Same lookup as checkResource, for a single resource and without a task configuration.
     */
    public static boolean isResourceExist(Context content, String type, String resourceName) {
        int drawableResId = content.getResources().getIdentifier(resourceName, type, content.getPackageName());
        return drawableResId > 0;
    }

    /**
     * The maps are HashMaps, so ad types appear in no fixed order within each section.
     */
    private String formatResponse(Map<String, List<String>> passedMap , Map<String, List<String>> failedMap) {
        StringBuilder sBuilder = new StringBuilder();
        if (!passedMap.isEmpty()) {
            sBuilder.append("——————通过验证的广告商——————\n");
            for (Map.Entry<String, List<String>> entry : passedMap.entrySet()) {
                sBuilder.append(entry.getKey());
                sBuilder.append(" : ");
                for (String s : entry.getValue()) {
                    sBuilder.append(s);
                    sBuilder.append(" , ");
                }
                sBuilder.append("\n\n");
                // At this point the builder ends with " , " and two newlines, and the newlines
                // hold no comma, so lastIndexOf finds the separator after the last entry and
                // removes only that comma. For example, tasks A and B under banner print as
                // "banner : A , B  " followed by the two newlines.
                sBuilder.delete(sBuilder.lastIndexOf(",") , sBuilder.lastIndexOf(",") + 1);
            }
        }


        if (!failedMap.isEmpty()) {
            // Failed entries keep the newline-separated reasons built in checkTask, so each task
            // prints as its name and its reasons, followed by a blank line.
            sBuilder.append("\n——————未通过验证的广告商—————\n");
            for (Map.Entry<String ,List<String>> entry : failedMap.entrySet()) {
                sBuilder.append("————————");
                sBuilder.append(entry.getKey());
                sBuilder.append("————————\n");
                for (String reason : entry.getValue()) {
                    sBuilder.append(reason);
                    sBuilder.append("\n\n");
                }
                sBuilder.append("\n");
            }
        }
        return sBuilder.toString();
    }



    /**
     * 从assets目录中读取某文件的内容
     */
    public static String getAssetsFileContent(Context context , String fileName) {
        // Returns an empty string when the asset cannot be opened or read. readLine strips line
        // breaks and lines are joined with no separator, so a file with lines "a" and "b" comes
        // back as "ab".
        String content = "";
        InputStream input = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                return content;
            }

            input = assetManager.open(fileName);
            if (input == null)
                return "";

            BufferedReader br = new BufferedReader(new InputStreamReader(input));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
        } catch (Exception e) {
            LogUtil.w("ValretixAds_get assertFileContent failed for :", e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }

        return content;
    }

    /**
     * 判断asset文件夹内是否含有指定文件
     */
    private static boolean isAssetsFileExist(Context context, String path, String name) {
        // Existence is tested by opening the asset: AssetManager.open throws IOException for a
        // missing file, which yields false. The stream is closed right away, since only the open
        // matters.
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                return false;
            }
            // An empty path means the file sits at the assets root, so no slash is prepended.
            String fileName = TextUtils.isEmpty(path) ? name : path + "/" + name;
            inputStream = assetManager.open(fileName);
            if (inputStream == null)
                return false;
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 判断asset文件夹内是否含有指定文件
     */
    public static boolean isAssetsFileExist(Context context , String checkedInfo) {
        // Same split as checkAssets, but the input is not trimmed first.
        String fileName;
        String path;
        if (checkedInfo.lastIndexOf("/") > 0) {
            fileName = checkedInfo.substring(checkedInfo.lastIndexOf("/") + 1);
            path = checkedInfo.substring(0 , checkedInfo.lastIndexOf("/"));
        }else{
            fileName = checkedInfo;
            path = "";
        }

        return isAssetsFileExist(context , path , fileName);

    }



    /**
     * 获取Assets文件夹下含有的所有文件名集合 不会获取到文件夹的路径
     */
    private void getAssetsFile(Context context, String path) {
        // Recursively adds asset entry names to mAssetsSet. list returns files and subfolders
        // alike, so folder names are added too, and listing a plain file yields an empty array,
        // which ends the recursion. Names are stored without their folder path, so the same file
        // name in two folders is kept once.
        if (mAssetsSet == null)
            return;

        try {
            String[] files = context.getAssets().list(path);
            if (files != null && files.length > 0) {
                mAssetsSet.addAll(Arrays.asList(files));
                for (String file : files) {
                    getAssetsFile(context, path.equals("") ? file : path + File.separator + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
