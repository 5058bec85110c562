/*
 * Describes the com.bun.miitmdid SDK, version 1.0.13. DevicesSafeHelper selects it only when every
 * listed class loads and supplierconfig.json is found among the app's assets.
 */
package com.valretix.report.oaid.info;

import com.valretix.report.oaid.base.BaseInfo;

import java.util.Arrays;
import java.util.List;

/**
 * description: v1.0.13
 */
public class MiitInfo13 extends BaseInfo {

	@Override
	public List<String> getClassName() {
		// MdidSdkHelper appears twice; the second entry just loads the same class again.
		return Arrays.asList(
				"com.bun.miitmdid.core.ErrorCode",
				"com.bun.miitmdid.core.MdidSdkHelper",
				"com.bun.supplier.IIdentifierListener",
				"com.bun.supplier.IdSupplier",
				"com.bun.miitmdid.core.JLibrary",
				"com.bun.miitmdid.core.MdidSdkHelper"
		);
	}

	@Override
	public List<String> getAssert() {
		// This asset must ship with the app, or this provider is skipped.
		return Arrays.asList("supplierconfig.json");
	}

	@Override
	public String getVersion() {
		return "1.0.13";
	}
}
