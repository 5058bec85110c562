/*
 * Describes one ID provider by the class names and asset files it needs.
 */
package com.valretix.report.oaid.base;

import java.util.List;

public abstract class BaseInfo {
	public abstract List<String> getClassName();

	public abstract List<String> getAssert();

	public abstract String getVersion();
}
