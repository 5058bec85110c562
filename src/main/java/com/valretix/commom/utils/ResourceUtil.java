/*
 * Loads app resources by name: resource ids come from the application's resource table, and images
 * are read from the assets folder and decoded into a Bitmap or Drawable, giving null instead of
 * throwing when an asset is missing or cannot be decoded.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ResourceUtil {

    private static final String TAG = "ValretixAds_ResourceUtil";

    /**
     * Resolves the name within this app's own package; getIdentifier returns 0 when no resource of
     * that name and type exists.
     */
    public static int getResourceId(Context context, String resId, String type) {
        return context.getApplicationContext().getResources().getIdentifier(resId, type,
                context.getPackageName());
    }

    //根据图片名称获取相应的drawable资源
    public static Drawable getDrawableResource(Context ctx, String resourcename) {
        AssetManager assets = ctx.getAssets();
        Drawable d = null;
        InputStream stream;
        try {
            stream = assets.open(resourcename);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap != null) {
                // Passing the app Resources lets the drawable take the display density into
                // account.
                d = new BitmapDrawable(ctx.getResources(), bitmap);
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d == null) {
            LogUtil.w(TAG, "Failed to drawable the picture resource");
            return null;
        }
        return d;
    }


    /**
     * Same asset decode as above, without wrapping or logging; null when the asset can't be opened
     * or decoded.
     */
    public static Bitmap getBitmapResource(Context ctx, String resourcename) {
        AssetManager assets = ctx.getAssets();
        Bitmap bitmap = null;
        InputStream stream;
        try {
            stream = assets.open(resourcename);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
