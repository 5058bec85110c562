package com.valretix.checker.view.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretix.commom.utils.PackageChecker;

import org.json.JSONObject;

public class CheckView {

    private TextView textView;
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
     * Both public overloads land here with the arguments swapped; json is typed as Object so a
     * JSONObject or a String take the same path.
     */
    private void checkPackage(final Object json, final Context context){
        new PackageChecker();
    }

    /**
     * Clears first, so a null checkResult leaves the view empty.
     */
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
