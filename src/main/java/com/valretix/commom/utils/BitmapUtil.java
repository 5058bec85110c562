package com.valretix.commom.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * Reads only the header, so no pixels are allocated. On a decode error both values are -1.
	 */
	public static int[] getImageDimenByPathName(String imgPathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPathName, opts);
		return new int[]{opts.outWidth,opts.outHeight};
	}

	/**
	 * 根据指定的宽高 加载缩放过的BItmap
	 * @param file
	 * @param minWidth
	 * @param minHeight
	 * @return
	 */
	public static Bitmap getBitmapFromFile(String file,int minWidth,int minHeight){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		// The same options are reused for the pixel decode; they must leave bounds-only mode
		// first, or that decode returns no bitmap.
		opts = calculateInSampleSize(opts,minWidth, minHeight);
		Bitmap bitmap = BitmapFactory.decodeFile(file,opts);
		return bitmap;
	}

	/**
	 * 修改BitmapFactory.Options
	 * @param opts
	 * @param minWidth
	 * @param minHeight
	 * @return
	 */
	public static BitmapFactory.Options calculateInSampleSize(BitmapFactory.Options opts, int minWidth, int minHeight) {
		// Raw height and width of image
		final int height = opts.outHeight;
		final int width = opts.outWidth;
		int inSampleSize = 1;

		// Images up to 400 high and 450 wide load at full size. Otherwise the smaller ratio wins:
		// 800x1200 (h x w) against 200x400 gives min(4, 3) = 3.
		if (height > 400 || width > 450) {

			// Use the smaller of the height and width ratios against the requested size.
			if(height > minHeight|| width > minWidth){
				inSampleSize = Math.round((float) height / (float) minHeight);
				final int  temp = Math.round((float) width / (float) minWidth);
				// This can be 0 when one side is far below its minimum; BitmapFactory treats any
				// value up to 1 as 1.
				inSampleSize = inSampleSize < temp ? inSampleSize: temp;
			}
		}
		opts.inSampleSize = inSampleSize;
		opts.inJustDecodeBounds = false;
		return opts;
	}
}
