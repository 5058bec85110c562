/*
 * Runs a package check described by JSON and shows either the report or the failure text in one
 * TextView. Both public checkPackage overloads lead to one private method. That method parses a
 * fresh copy of the JSON and appends one task per ad network checker to its "checkTask" array. It
 * then hands the whole object to PackageChecker and keeps the returned string. updateUI draws that
 * string after every check, whether it succeeded or not.
 */
package com.valretix.checker.view.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretix.commom.utils.PackageChecker;
import com.valretix.core.check.IChecker;
import com.valretix.factory.AllianceChannelFactory;
import com.valretix.factory.BaiduChannelFactory;
import com.valretix.factory.GDTChannelFactory;
import com.valretix.factory.KuaishouChannelFactory;
import com.valretix.factory.MobvistaChannelFactory;
import com.valretix.factory.SigmobChannelFactory;
import com.valretix.factory.ToutiaoChannelFactory;
import com.valretix.factory.ValretixChannelFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckView {

    private TextView textView;
    /**
     * Holds the latest report. It starts empty, so the view is blank until a check runs.
     */
    private String checkResult = "";

    public CheckView(Context context) {
        textView = new TextView(context);
    }

    public View getView() {
        return textView;
    }

    public void checkPackage(final Context context, final JSONObject json){
        checkPackage(json,context);
    }

    public void checkPackage(final Context context, final String json){
        checkPackage(json, context);
    }


    /**
     * String.valueOf gives the JSON text for a JSONObject and the string itself for a String. A
     * null argument becomes "null", fails to parse and ends in the failure text.
     */
    private void checkPackage(final Object json, final Context context){
        try {
            // A copy, so the builder's tasks do not gain the platform tasks on every check.
            JSONObject tasks = new JSONObject(String.valueOf(json));
            addPlatformTasks(tasks.getJSONArray("checkTask"));
            checkResult = new PackageChecker().check(context, tasks);
        } catch (Exception e) {
            checkResult = "检查失败: " + e;
        }
        updateUI();
    }

    /**
     * One task per network: the SDK classes and manifest entries its IChecker names, under each
     * ad type it supports.
     */
    private static void addPlatformTasks(JSONArray tasks) throws Exception {
        // Eight channel factories each name one checker class. The order here is the order their
        // tasks are appended.
        String[] checkers = {AllianceChannelFactory.getCheckerClassName(), BaiduChannelFactory.getCheckerClassName(),
                GDTChannelFactory.getCheckerClassName(), KuaishouChannelFactory.getCheckerClassName(),
                MobvistaChannelFactory.getCheckerClassName(), SigmobChannelFactory.getCheckerClassName(),
                ToutiaoChannelFactory.getCheckerClassName(), ValretixChannelFactory.getCheckerClassName()};
        for (String className : checkers) {
            // A factory that gives no class name adds no task.
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            // The checker is loaded by name and built through its no-argument constructor. Any
            // failure here aborts the whole check, including tasks already added.
            IChecker checker = (IChecker) Class.forName(className).newInstance();
            // Only the class and manifest checks come from the checker. The metadata, assets and
            // resource lists are left empty.
            JSONObject config = new JSONObject()
                    .put("classCheck", new JSONArray(checker.getClassName()))
                    .put("manifestCheck", new JSONArray(checker.getManifestDeclare()))
                    .put("metaDataCheck", new JSONArray())
                    .put("assetsCheck", new JSONArray())
                    .put("resourceCheck", new JSONArray());
            // Each task records the checker's name, the ad types it supports and the config built
            // above.
            tasks.put(new JSONObject()
                    .put("taskName", checker.getName())
                    .put("adType", new JSONArray(checker.getSupportType()))
                    .put("checkConfig", config));
        }
    }

    private void updateUI() {
        textView.setText("");
        if (checkResult != null) {
            textView.append(checkResult);
        }
    }

    public CheckView setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public CheckView setTextSize(float dip) {
        textView.setTextSize(dip);
        return this;
    }

    public CheckView setLayoutParams(ViewGroup.LayoutParams p) {
        if (p == null) {
            return this;
        }
        textView.setLayoutParams(p);
        return this;
    }

}
