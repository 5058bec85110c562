/*
 * Shows an app's identity and configuration as labelled lines in one TextView, built from an
 * AppInfoBean. The text is rebuilt only when getView or setConfigId is called. setAppInfoBean just
 * stores the bean, so set it before calling getView.
 */
package com.valretix.checker.view.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretix.checker.bean.AppInfoBean;

public class AppInfoView {

    private TextView textView;
    private AppInfoBean appInfoBean;

    /**
     * Re-renders on every call, so the returned view shows the bean's current values.
     */
    public View getView() {
        updateUI();
        return textView;
    }

    public AppInfoView(Context context) {
        textView = new TextView(context);
    }

    private void updateUI() {
        // With no bean the text stays as it was, which is empty before the first bean is shown.
        if (appInfoBean != null) {
            // setText replaces the earlier rendering before the appends, so repeated redraws do
            // not stack up.
            textView.setText("\n");
            textView.append("检验游戏 : " + appInfoBean.getAppName() + "\n");
            textView.append("SDK版本 : " + appInfoBean.getSdkVersion() + "\n");
            textView.append("完整包名 : " + appInfoBean.getPackageName() + "\n");
            textView.append("当前渠道 : " + appInfoBean.getChannelId() + "\n");
            textView.append("当前环境 : " + appInfoBean.getEnvironment() + "\n");
            textView.append("appkey  : " + appInfoBean.getAppKey() + "\n");
            textView.append("ConfigID : " + appInfoBean.getConfigId() + "\n");
            textView.append("IMEI    : " + appInfoBean.getImei());
        }
    }

    public AppInfoView setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public AppInfoView setConfigId(String configId) {
        // Writes into the stored bean object itself, so whoever passed in that bean sees the new
        // id too.
        if (appInfoBean != null) {
            appInfoBean.setConfigId(configId);
        }
        updateUI();
        return this;
    }

    public AppInfoView setTextSize(float dip) {
        textView.setTextSize(dip);
        return this;
    }

    public AppInfoView setAppInfoBean(AppInfoBean bean) {
        appInfoBean = bean;
        return this;
    }

    public AppInfoView setLayoutParams(ViewGroup.LayoutParams p) {
        if (p == null) {
            return this;
        }
        textView.setLayoutParams(p);
        return this;
    }

}
