/*
 * Fetches the OAID through the app's DevicesIDsHelper, which calls OnIdsAvalid with this object as
 * its updater. init has nothing to set up. Only the OAID is filled in; VAID and AAID stay "-1".
 */
package com.valretix.report.oaid.miit;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.commom.utils.LogUtil;
import com.valretix.oaid.helpers.DevicesIDsHelper;
import com.valretix.report.oaid.base.APPIDS;
import com.valretix.report.oaid.base.BaseMiiHelper;

public class MiitHelperSelf extends BaseMiiHelper implements DevicesIDsHelper.AppIdsUpdater {

	private static final String TAG = "ValretixAds_MiitHelperSelf";

	@Override
	public void init(Context context) throws Exception {

	}

	@Override
	public void getDeviceIds(Context cxt) {
		try {
			new DevicesIDsHelper(this).getOAID(cxt);
		} catch (Exception e) {
			LogUtil.e(TAG, "getDeviceIds: " + e.getMessage());
			// bSupport is false here, so OnIdsAvalid ignores this call and the listener hears
			// nothing on failure.
			OnIdsAvalid("-1", false);
		}
	}

	@Override
	public void OnIdsAvalid(String newDeviceIDs, boolean bSupport) {
		if (bSupport && !TextUtils.isEmpty(newDeviceIDs)) {

			// Keeps the first word of the first line; for example "ABC 12\nXYZ" gives "ABC".
			String oaid = newDeviceIDs.split("\n")[0].split(" ")[0];
			if (null != _listener){
				APPIDS ids = new APPIDS();
				ids.setAAID("-1");
				ids.setVAID("-1");
				ids.setOAID(oaid);
				_listener.onCatch(ids);
			}
		}
	}
}
