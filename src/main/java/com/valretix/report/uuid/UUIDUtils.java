/*
 * Builds a device UUID and caches it in a file. getUUID2 picks a strategy by Android version
 * through UUIDBy.getInstance, and UUIDBy.getUUID runs the shared flow. When the strategy's
 * permissions are all granted, it first reads the cached file and returns its text if that is
 * non-empty. Otherwise it asks the subclass for a fresh ID and, with those permissions, writes it
 * to the file. Subclasses give only the permission list, the ID source, the folder and the file
 * name, each inheriting the rest from the previous level.
 */
package com.valretix.report.uuid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.valretix.commom.utils.DeviceUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UUIDUtils {
	private static final String TAG = "ValretixAds_UUIDUtils";

	/**
	 * Any exception or error is swallowed, and the result is then "".
	 */
	public static String getUUID2(Context context){
		String uuid = "";
		try {
			uuid = UUIDBy.getInstance(context).getUUID();
			LogUtil.i(TAG,"getUUID2: "+uuid);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable ignore){}

		return uuid;
	}

	private static abstract class UUIDBy {
		Context appContext;
		boolean hasPermissionForSave,hasSaveFile;

		private UUIDBy(Context context) {
			this.appContext = context;
		}

		/**
		 * SDK 30 and up uses UUIDBy11, 26 to 29 uses UUIDBy8To10, 23 to 25 uses UUIDBy6To8, and
		 * anything older uses UUIDByUnder6.
		 */
		public static UUIDBy getInstance(Context context) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				return new UUIDBy11(context);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				return new UUIDBy8To10(context);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return new UUIDBy6To8(context);
			} else {
				return new UUIDByUnder6(context);
			}
		}

		public String getUUID() { //主方法
			LogUtil.i(TAG, "getUUID from " + getClass().getSimpleName());
			// Must run first, because both the cache read and the save depend on the flag it sets.
			checkPermissionForSave();
			String uuid;
			if (hasPermissionForSave ) {
				//如果拥有本地保存权限，并且存在文件，那么取本地已经存在的文件
				uuid = getUUIDFromCache();
				if (!TextUtils.isEmpty(uuid)) {
					LogUtil.i(TAG, "getUUID on cache file ");
					return uuid;
				}
			}

			//拥有读写SD卡权限或者 新UUID生成、
			uuid = getIDFormChildren();
			// Without the permissions, a new ID is made on every call because nothing is cached.
			if (hasPermissionForSave) {
				//拥有读写SD卡权限才保存文件
				saveUUIDToFile(uuid);
			}

			return uuid;
		}

		/**
		 * Returns "" when the folder or file is missing or reading fails, which getUUID treats as
		 * no cache.
		 */
		private String getUUIDFromCache() {//从文件读取uuid
			String uuid = "";
			FileInputStream is = null;
			try {
				File dir = getFile(getSaveFileDir());
				if (!dir.exists()) {
					hasSaveFile =false;
					return uuid;
				}
				File file = new File(dir, getSaveFilePath());
				if (!file.exists()) {
					hasSaveFile =false;
					return uuid;
				}
				StringBuffer sb = new StringBuffer();
				is = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				// Reads the whole file one char at a time, so the cached text comes back
				// unchanged, line breaks included.
				while (true) {
					int temp = reader.read();
					if (temp <= -1) {
						break;
					}
					sb.append((char) temp);
				}
				reader.close();
				uuid = sb.toString();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable ignore){}
			return uuid;
		}

		/**
		 * Creates the folder when needed and overwrites any earlier file content. IO errors are
		 * only printed, and the UUID is still returned by getUUID.
		 */
		private void saveUUIDToFile(String uuid) {
			FileOutputStream os = null;

			try {
				File dir = getFile(getSaveFileDir());
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(dir, getSaveFilePath());
				file.createNewFile();
				os = new FileOutputStream(file);
				OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");

				writer.write(uuid);

				writer.close();
				LogUtil.i(TAG, "sava uuid to cache file ");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private File getFile(String path) {
			File dir;
			// The folder sits under the external storage root when it is mounted, and under the
			// app's private files folder otherwise.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(), path);
			} else {
				dir = new File(appContext.getFilesDir(), path);//internal-storage
			}

			return dir;
		}

		/**
		 * An empty permission list leaves the flag true without calling checkSelfPermission. A
		 * single denied permission makes it false.
		 */
		private void checkPermissionForSave() {
			List<String> permissions = permissionsForSave();
			for (String permission : permissions) {
				if (appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					hasPermissionForSave = false;
					return;
				}
			}
			hasPermissionForSave = true;

		}

		/**
		 * Gives "mg" plus 13 digits, each a Build field's length mod 10; for example, BRAND
		 * "google" (6 chars) gives the digit 6.
		 */
		protected String getDeviceParamsStub() {
			return "mg" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
					+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
					+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
					+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;
		}

		/**************** 以下由子类继承具体的实现，UUID到底如何来 *************/
		//子类重写，生成一个新的uuid
		abstract String getIDFormChildren();

		//子类重写，权限列表，存在权限，则读取或生成UUID，并写入文件
		abstract List<String> permissionsForSave();

		//子类重写，文件夹
		abstract String getSaveFileDir();

		//子类重写，文件路径
		abstract String getSaveFilePath();
	}

	//6.0以下的
	private static class UUIDByUnder6 extends UUIDBy{
		private UUIDByUnder6(Context context) {
			super(context);
		}

		@Override
		List<String> permissionsForSave() {
			return new ArrayList<>();
		}

		@Override
		String getIDFormChildren() {
			// The serial is used as is, with no hashing.
			return Build.SERIAL;
		}

		@Override
		String getSaveFileDir() {
			return "com.android.sec/devices";
		}

		@Override
		String getSaveFilePath() {
			return ".DEVICES";
		}
	}
	//6.0 到 <8.0
	private static class  UUIDBy6To8 extends UUIDByUnder6 {

		private UUIDBy6To8(Context context) {
			super(context);
		}

		@Override
		List<String> permissionsForSave() {
			// Keeps the serial ID, folder and file name of UUIDByUnder6 but needs both storage
			// permissions before caching.
			return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

	}
	//>=8.0 < 11.0
	private static class UUIDBy8To10 extends UUIDBy6To8 {

		private UUIDBy8To10(Context context) {
			super(context);
		}

		@Override
		String getIDFormChildren() {
			String androidId =SystemUtil.getAndroidId(appContext);

			String mac = DeviceUtil.getMacAddress(appContext);
			String macAddress;
			// An empty MAC or the "02:00:00:00:00:00" placeholder falls back to the Build-length
			// stub.
			if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
				macAddress = getDeviceParamsStub();

			} else {
				macAddress = mac;
			}
			// Each 32-bit hash is widened to one 64-bit half; hashes 1 and 1 give
			// "00000000-0000-0001-0000-000000000001".
			return new UUID(androidId.hashCode(), macAddress.hashCode()).toString();
		}
	}

	/**
	 * Keeps the 8-to-10 ID and permissions but stores the file in a folder named after the app's
	 * package.
	 */
	private static class UUIDBy11 extends UUIDBy8To10{

		private UUIDBy11(Context context) {
			super(context);
		}

		@Override
		String getSaveFileDir() {
			return appContext.getPackageName();
		}

		@Override
		String getSaveFilePath() {
			return ".DEVICES";
		}
	}
}
