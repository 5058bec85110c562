/*
 * Base for ID fetchers; callers set the listener before getDeviceIds so results reach _listener.
 */
package com.valretix.report.oaid.base;

import android.content.Context;

public abstract class BaseMiiHelper {
	protected AppIdsUpdater _listener;

	public abstract void init(Context context) throws Exception;

	public abstract void getDeviceIds(Context cxt);

	public void setAppIdsUpdate(AppIdsUpdater updater) {
		_listener = updater;
	}
}
