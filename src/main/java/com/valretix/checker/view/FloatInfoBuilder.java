/*
 * Collects panel settings through chained setters, then build() creates the app info, check, log
 * and config sections and passes the builder to FloatValretixInfoView. Integer setters ignore
 * null, so unset values keep their defaults. The sections are made inside build(), so every
 * setting must be applied before it is called.
 */
package com.valretix.checker.view;

import android.content.Context;
import android.graphics.Color;

import com.valretix.checker.bean.AppInfoBean;
import com.valretix.checker.logger.ILogStrategy;
import com.valretix.checker.logger.LogInMem;
import com.valretix.checker.view.info.AppInfoView;
import com.valretix.checker.view.info.CheckView;
import com.valretix.checker.view.info.ConfigView;
import com.valretix.checker.view.info.LogView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Collects panel settings. FloatValretixInfoView receives this builder and reads its package-private
 * fields.
 */
public class FloatInfoBuilder {
    private static final String TAG = "ValretixAds_FloatInfoBuilder";
    /**
     * -1 and -2 are the values Android uses for MATCH_PARENT and WRAP_CONTENT.
     */
    private final int DEFAULT_WIDTH = -1;
    private final int DEFAULT_HEIGHT = -2;
    private final int DEFAULT_FONT_SIZE = 14;
    private final int DEFAULT_FONT_COLOR = Color.BLACK;
    private final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
    private final String DEFAULT_TEXT = "";

    Context context;
    AppInfoBean appInfoBean;
    AppInfoView appInfoView;
    CheckView checkView;
    LogView logView;
    ConfigView configView;
    ILogStrategy logStrategyImpl;
    /**
     * jsonObject and jsonObjectString are stored separately; build() neither parses nor checks
     * them, and either may stay null.
     */
    JSONObject jsonObject = null;
    /**
     * Never null: it starts empty and its setter replaces null with a new empty set; a non-null
     * set is kept by reference, not copied.
     */
    Set<String> blockIdsFromClients = new HashSet<>();
    String jsonObjectString = null;

    int width = DEFAULT_WIDTH;
    int height = DEFAULT_HEIGHT;
    int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    int textColor = DEFAULT_FONT_COLOR;
    int textSize = DEFAULT_FONT_SIZE;


    private FloatInfoBuilder(Context context) {
        this.context = context;
    }

    /**
     * The only way to get a builder, since the constructor is private.
     */
    public static FloatInfoBuilder create(Context context) {
        return new FloatInfoBuilder(context);
    }

    public FloatInfoBuilder setLogStrategyImpl(ILogStrategy logStrategyImpl) {
        this.logStrategyImpl = logStrategyImpl;
        return this;
    }

    public FloatInfoBuilder setAppInfoBean(AppInfoBean appInfoBean) {
        this.appInfoBean = appInfoBean;
        return this;
    }

    public FloatInfoBuilder setBlockIdsFromClients(Set<String> blockIdsFromClients) {
        this.blockIdsFromClients = blockIdsFromClients == null ? new HashSet<String>() : blockIdsFromClients;
        return this;
    }

    /**
     * Null leaves the current value; setWidth(null) keeps -1, while setWidth(600) stores 600.
     */
    public FloatInfoBuilder setWidth(Integer width) {
        if (width != null)
            this.width = width;
        return this;
    }

    public FloatInfoBuilder setHeight(Integer height) {
        if (height != null)
            this.height = height;
        return this;
    }

    public FloatInfoBuilder setBackgroundColor(Integer backgroundColor) {
        if (backgroundColor != null)
            this.backgroundColor = backgroundColor;
        return this;
    }

    public FloatInfoBuilder setTextColor(Integer textColor) {
        if (textColor != null)
            this.textColor = textColor;
        return this;
    }

    public FloatInfoBuilder setTextSize(Integer textSize) {
        if (textSize != null)
            this.textSize = textSize;
        return this;
    }

    public FloatInfoBuilder setJsonObjectString(String jsonObjectString) {
        this.jsonObjectString = jsonObjectString;
        return this;
    }


    public FloatInfoBuilder setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        return this;
    }

    public FloatValretixInfoView build() {
        // Falls back to the in-memory buffer and writes the choice back to the field, so the panel
        // reads the same strategy the log section uses.
        if (logStrategyImpl == null) {
            logStrategyImpl = new LogInMem();
        }
        // All four sections share the text size and color; only this one gets the app info bean,
        // which is null if it was never set.
        appInfoView = new AppInfoView(context)
                .setTextSize(textSize)
                .setTextColor(textColor)
                .setAppInfoBean(appInfoBean);
        checkView = new CheckView(context)
                .setTextSize(textSize)
                .setTextColor(textColor);
        // The log section is the only one given the log strategy.
        logView = new LogView(logStrategyImpl, context)
                .setTextSize(textSize)
                .setTextColor(textColor);
        configView = new ConfigView(context)
                .setTextSize(textSize)
                .setTextColor(textColor);
        // Each call creates new section views, and the panel takes this builder itself, so it
        // reads these sections and settings from its fields.
        return new FloatValretixInfoView(this);
    }
}
