/*
 * A log panel with rows of ad-type filter buttons, a clear button and a text area. putMessage
 * files each message by ad type and ad id in a static map and also passes it to the ILogStrategy
 * buffer. addLog sends timestamped entries to the buffer only. The selected filter, curAdType,
 * decides what updateUI draws: the whole buffer for "全部", or one type's messages grouped under
 * their ids. A redraw happens only when the changed type is the one on screen.
 */
package com.valretix.checker.view.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretix.checker.bean.LogBean;
import com.valretix.checker.logger.ILogStrategy;
import com.valretix.commom.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogView {
    private LinearLayout layout;
    private TextView tvClear ;
    private TextView tvInfo ;
    /**
     * The filter buttons in creation order. onFilter walks this list to highlight only the chosen
     * one.
     */
    private List<TextView> mFilterTextViews = new ArrayList<>();
    private List<Integer> mTypeList;
    /**
     * Marks the "全部" filter. It is the tag of the first button and a key in mMessageGather.
     */
    public static int ALL_AD_TYPE = -10000;
    private int curAdType = ALL_AD_TYPE;
    private ILogStrategy mLogStrategy;
    private String VIDEO_MEDIA_ID = "激励视频媒体";

    /**
     * Static, so messages put through any LogView appear in the filtered views of every instance.
     */
    private static Map<Integer , Map<String , List<String>>> mMessageGather = new HashMap<>();

    public LogView(ILogStrategy logStrategy,Context context) {
        mLogStrategy = logStrategy;

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        //按钮div
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0,20,0,0);
        //清除按钮
        tvClear = new TextView(context);
        tvClear.setText("清空");
        tvClear.setClickable(true);
        tvClear.setEnabled(true);
        tvClear.setBackgroundColor(Color.WHITE);
        tvClear.setTextColor(Color.parseColor("#2095F2"));
        tvClear.setLayoutParams(params1);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears through the strategy and blanks the text area. mMessageGather is not
                // touched, so a type filter still shows its earlier messages afterwards.
                mLogStrategy.clear();
                tvInfo.setText("");
            }
        });

        tvInfo = new TextView(context);
        tvInfo.setLayoutParams(params1);

        createFilterText(layout, context);
        layout.addView(tvClear);
        layout.addView(tvInfo);

        // Each new LogView resets the shared "全部" entry to an empty map.
        mMessageGather.put(ALL_AD_TYPE , new HashMap<String, List<String>>());
    }

    public View getView() {
        return layout;
    }

    private void updateUI(int adType) {
        // A change to a type that is not selected is not drawn. It shows up when that filter is
        // clicked, because onFilter redraws for the new type.
        if (adType != curAdType) {
            return;
        }
        // "全部" shows the log buffer: every message in arrival order.
        if (adType == ALL_AD_TYPE) {
            StringBuilder all = new StringBuilder();
            for (String log : mLogStrategy.getLogs()) {
                all.append(log);
            }
            tvInfo.setText(all);
            return;
        }
        Map<String, List<String>> map = mMessageGather.get(adType);
        if (map == null) {
            tvInfo.setText("");
            return;
        }
        // Each id becomes "\n" + id + "\n", followed by its messages, each prefixed with three
        // spaces. The span pass below depends on exactly this layout.
        StringBuilder sp = new StringBuilder("");
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            sp.append("\n");
            sp.append(entry.getKey());
            sp.append("\n");

            List<String> list = entry.getValue();
            for (String message : list) {
                sp.append("   ");
                sp.append(message);
            }
        }


        // The span pass walks the same entries in the same map order. A header spans the id length
        // + 2 for its newlines, and a message spans its length + 3 for the indent. For id "ab"
        // with message "x", the header covers [0,4) and the message covers [4,8).
        int indexMount = 0;
        SpannableString spannableString = new SpannableString(sp.toString());

        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            int length = entry.getKey().length() + 2;
            ForegroundColorSpan fgsText = new ForegroundColorSpan(Color.WHITE);
            spannableString.setSpan(fgsText, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BackgroundColorSpan bs = new BackgroundColorSpan(Color.BLACK);
            spannableString.setSpan(bs, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            indexMount += length;

            List<String> list = entry.getValue();
            for (String message : list) {
                length = message.length() + 3;
                // Messages containing "失败" are red. Otherwise, messages containing "缓存" are green,
                // and the rest keep the default colour.
                if (message.contains("失败")) {
                    fgsText = new ForegroundColorSpan(Color.RED);
                    spannableString.setSpan(fgsText, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (message.contains("缓存")) {
                    fgsText = new ForegroundColorSpan(Color.rgb(34, 139, 34));
                    spannableString.setSpan(fgsText, indexMount, indexMount + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                indexMount += length;
            }
        }

        tvInfo.setText(spannableString);
    }

    private void createFilterText(LinearLayout layout, Context context) {
        // Tags for the eight buttons, paired by index with the labels below. These are the adType
        // values that putMessage filters on.
        mTypeList = Arrays.asList(ALL_AD_TYPE, 4, 1, 2, 7, 10, 11, 8);
        List<String> mStringList = Arrays.asList("全部" , "开屏" , "视频" , "插屏" , "横幅" , "自渲染" , "模版" ,"信息流");

        int screenWidth = ScreenUtil.getScreenWidth(context) ; //获取屏幕宽度

        int mainTextWidth = 200; //信息栏 textview width
        int marginW = 30;   //信息栏之间的间隔
        // On a 1080 px screen, size = 1080 / 230 = 4, so the eight buttons fill two rows, and
        // startW = (1080 − 920) / 2 − 15 = 65. The screen must be at least 230 px wide, because
        // size is used as a divisor below.
        int size = screenWidth / (mainTextWidth + marginW);
        int startW = (screenWidth - ((mainTextWidth + marginW) * size)) / 2 - 15;

        LinearLayout itemL = null;
        int H = 0;
        for(int i = 0 ; i < mTypeList.size(); i ++) {
            // A new horizontal row starts whenever the current one holds size buttons. H counts
            // the buttons in the current row.
            if(H % size == 0) {
                itemL = new LinearLayout(context);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
                itemL.setOrientation(LinearLayout.HORIZONTAL);
                itemL.setPadding(startW,0,0,0);
                layout.addView(itemL, params1);
                H = 0;
            }

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mainTextWidth, 50);
            params1.setMargins(marginW, 5, 0, 0);
            textView.setText(mStringList.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.LTGRAY);
            itemL.addView(textView, params1);
            textView.setTag(mTypeList.get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilter((TextView) v);
                    }
                });
            H ++;
            mFilterTextViews.add(textView);
        }
    }

    private void onFilter(TextView textView) {
        for (TextView tv : mFilterTextViews) {
            if (tv == textView) {
                tv.setBackgroundColor(Color.parseColor("#2095F2")); //选
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackgroundColor(Color.LTGRAY);
                tv.setTextColor(Color.BLACK);
            }
        }
        // Unboxes the Integer tag that createFilterText set.
        curAdType = (int) textView.getTag();
        updateUI((int) textView.getTag());
    }

    public void putMessage(int adType , String adId  , String message) {
        // Ad type 1, the "视频" filter, groups every message under one fixed id instead of the
        // caller's id.
        if (adType == 1) {
            adId = VIDEO_MEDIA_ID;
        }

        // A type seen before adds to its existing map. For a new type, the key is checked again
        // under the lock before its map is created.
        if (mMessageGather.containsKey(adType)) {
            synchronized (mMessageGather){
                Map<String, List<String>> map = mMessageGather.get(adType);
                mMessageGather.put(adType , map);
                if (map.containsKey(adId)) {
                    List<String> list = map.get(adId);
                    list.add(message);
                } else {
                    map.put(adId, new ArrayList<String>());
                    List<String> list = map.get(adId);
                    list.add(message);
                }
            }
        } else {
            synchronized (mMessageGather) {
                if (!mMessageGather.containsKey(adType)) {
                    Map<String, List<String>> map = new HashMap<>();
                    mMessageGather.put(adType, map);
                    map.put(adId, new ArrayList<String>());
                    List<String> list = map.get(adId);
                    list.add(message);
                }
            }
        }
        // Redraws only if this type is selected. The message is then also recorded as "id :
        // message" in the log buffer, which redraws the "全部" view when that filter is active.
        updateUI(adType);
        addLog(adId + " : " + message);
    }

    public void addLog(LogBean logBean) {
        // Formats a LogBean as its time, a space, its message and a trailing newline.
        addLog(logBean.getTime() + " " + logBean.getMessage() + "\n");
    }

    private void addLog(String log) {
        mLogStrategy.addLog(log);
        updateUI(ALL_AD_TYPE);
    }

    public LogView setTextColor(int color) {
        tvInfo.setTextColor(color);
        return this;
    }

    public LogView setTextSize(float dip) {
        tvInfo.setTextSize(dip);
        return this;
    }


}
