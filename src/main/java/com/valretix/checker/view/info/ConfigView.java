/*
 * Collects configuration text and shows it in a TextView inside a vertical LinearLayout, colouring
 * each line by its content. Each receiveConfigInfo call appends to mInfo and redraws the full
 * text, so earlier output is kept. reportConfigError redraws without adding text, and
 * refreshPlatformStatus leaves the view as it is.
 */
package com.valretix.checker.view.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretix.checker.bean.CacheBean;
import com.valretix.checker.bean.ConfigErrorBean;

import java.util.HashMap;
import java.util.Map;

public class ConfigView {
    private LinearLayout layout;
    private TextView tvInfo;

    private Map<String, Integer> thirdIdToIndex = new HashMap<>();

    /**
     * Grows with every receiveConfigInfo call and is never reset in this class.
     */
    private String mInfo = "";

    public ConfigView(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tvInfo = new TextView(context);
        tvInfo.setLayoutParams(params11);
        layout.addView(tvInfo);
    }

    public View getView() {
        return layout;
    }

    private void updateUI() {
        // Each redraw rebuilds every span from the whole text, so the work grows with the length
        // of mInfo.
        String[] datas = mInfo.split("\n");
        SpannableString spannableString = new SpannableString(mInfo);

        // offset of the current line in mInfo
        int indexMount = 0;
        for (int i = 0; i < datas.length; i++) {
            String str = datas[i];
            int length = str.length();

            // Lines that contain "媒体" and are longer than 10 characters turn green. Otherwise,
            // lines containing "配置" become white on black. All other lines keep the default
            // colour.
            if (str.contains("媒体") && str.length() > 10) {
                ForegroundColorSpan fgsText = new ForegroundColorSpan(Color.rgb(34, 139, 34));
                spannableString.setSpan(fgsText, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (str.contains("配置")) {
                ForegroundColorSpan fgsText = new ForegroundColorSpan(Color.WHITE);
                spannableString.setSpan(fgsText, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                BackgroundColorSpan bs = new BackgroundColorSpan(Color.BLACK);
                spannableString.setSpan(bs, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The extra 1 steps over the newline that split removed. For "ab\ncd", the second line
            // starts at offset 3.
            indexMount += length + 1;
        }

        tvInfo.setText(spannableString);
    }

    public void receiveConfigInfo(final int thirdCount, String info) {
        // The text is appended as given, so info must carry its own newlines for separate entries
        // to be coloured as separate lines.
        mInfo += info;
        updateUI();
    }

    public ConfigView refreshPlatformStatus(final CacheBean cacheBean) {

        return this;
    }

    public ConfigView reportConfigError(final ConfigErrorBean bean) {
        updateUI();
        return this;
    }


    public ConfigView setTextColor(int color) {
        tvInfo.setTextColor(color);
        return this;
    }

    public ConfigView setTextSize(float dip) {
        tvInfo.setTextSize(dip);
        return this;
    }

}
