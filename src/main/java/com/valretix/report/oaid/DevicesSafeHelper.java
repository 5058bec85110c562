/*
 * Picks a device-ID provider and starts it, handing the result to an AppIdsUpdater. isSupport
 * checks each provider description in list order (MiitInfo13 first, then MiitInfoSelf) and
 * remembers the first whose classes and assets are all present in supporterInfo. getIds calls
 * isSupport, maps that description to a helper with getHelper, then runs the helper's init,
 * setAppIdsUpdate and getDeviceIds in that order, so the helper delivers IDs to the updater later.
 * When no provider matches, the updater at once receives an APPIDS holding its "-1" defaults. One
 * shared instance comes from the nested holder class, built on first getInstance.
 */
package com.valretix.report.oaid;

import android.content.Context;

import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageChecker;
import com.valretix.report.oaid.base.APPIDS;
import com.valretix.report.oaid.base.AppIdsUpdater;
import com.valretix.report.oaid.base.BaseInfo;
import com.valretix.report.oaid.base.BaseMiiHelper;
import com.valretix.report.oaid.info.MiitInfo13;
import com.valretix.report.oaid.info.MiitInfoSelf;
import com.valretix.report.oaid.miit.MiitHelper13;
import com.valretix.report.oaid.miit.MiitHelperSelf;

import java.util.ArrayList;
import java.util.List;

public class DevicesSafeHelper {
	private static final String TAG = "ValretixAds_DevicesSafeHelper";
	//判断支持miit的信息。列表中存在一个表示存在
	private List<BaseInfo> miitInfo = new ArrayList<>();
	/**
	 * Set only by isSupport and never cleared; getIds reads it only right after isSupport returned
	 * true.
	 */
	private BaseInfo supporterInfo = null;

	private DevicesSafeHelper() {
		miitInfo.add(new MiitInfo13());
		miitInfo.add(new MiitInfoSelf());
	}

	public static DevicesSafeHelper getInstance() {
		return SingleTon.instance;
	}

	/**
	 * Exceptions from a helper's init reach the caller. If a supported description has no helper
	 * in getHelper, only a log line is written and the updater is never called.
	 */
	public void getIds(Context context, AppIdsUpdater updater) throws Exception {
		if (isSupport(context)) {
			LogUtil.d(TAG, "support");
			if (supporterInfo != null) {
				BaseMiiHelper helper = getHelper(supporterInfo);
				if (helper != null) {
					LogUtil.i(TAG, "getOAID by " + helper.getClass().getSimpleName());
					helper.init(context);
					helper.setAppIdsUpdate(updater);
					helper.getDeviceIds(context);
					return;
				}
			}
			LogUtil.d(TAG, "support, but supporter is null ??!!");
		} else {
			LogUtil.d(TAG, "not support");
			updater.onCatch(new APPIDS());
		}

	}


	/**
	 * Maps a description to a new helper by its runtime type; any other BaseInfo subtype gives
	 * null.
	 */
	protected BaseMiiHelper getHelper(BaseInfo supporterInfo) {
		if (supporterInfo instanceof MiitInfo13) {
			return new MiitHelper13();
		} else if (supporterInfo instanceof MiitInfoSelf) {
			return new MiitHelperSelf();
		}
		return null;
	}

	public boolean isSupport(Context context) {
		for (BaseInfo base : miitInfo) {
			if (isMiitSupport(base, context)) {
				supporterInfo = base;
				return true;
			}
		}
		return false;
	}

	/**
	 * A null class list skips the class check. An empty asset list passes, so such a provider
	 * depends only on its classes. One missing class or asset fails the whole provider.
	 */
	private boolean isMiitSupport(BaseInfo base, Context context) {
		if (base.getClassName() != null) {
			for (String cls : base.getClassName()) {
				try {
					Class.forName(cls);
				} catch (ClassNotFoundException e) {
					return false;
				}
			}
		}
		for (String ass : base.getAssert()) {
			if (PackageChecker.isAssetsFileExist(context, ass)) {
				continue;
			}
			return false;
		}
		return true;
	}

	private static class SingleTon {
		/**
		 * Class initialization of the holder creates this once, on the first getInstance call.
		 */
		private static final DevicesSafeHelper instance = new DevicesSafeHelper();
	}
}
