/*
 * Abstract base for modules that adds nothing, so subclasses still have to supply key().
 */
package com.valretix.ioc.module.base;

public abstract class BaseModule implements IModule {
}
