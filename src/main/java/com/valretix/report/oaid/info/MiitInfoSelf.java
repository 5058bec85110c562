/*
 * Describes the app's own per-vendor ID helpers. It is chosen only when all four helper classes
 * load.
 */
package com.valretix.report.oaid.info;

import com.valretix.report.oaid.base.BaseInfo;

import java.util.Arrays;
import java.util.List;

public class MiitInfoSelf extends BaseInfo {

	@Override
	public List<String> getClassName() {
		return Arrays.asList(
				"com.valretix.oaid.helpers.OppoDeviceIDHelper",
				"com.valretix.oaid.helpers.VivoDeviceIDHelper",
				"com.valretix.oaid.helpers.HWDeviceIDHelper",
				"com.valretix.oaid.helpers.XiaomiDeviceIDHelper"
		);
	}

	@Override
	public List<String> getAssert() {
		// An empty list means the asset check always passes for this provider.
		return Arrays.asList(new String[0]);
	}

	@Override
	public String getVersion() {
		return "1.0.0";
	}
}
