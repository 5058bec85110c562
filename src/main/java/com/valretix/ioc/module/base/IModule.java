package com.valretix.ioc.module.base;

/**
 * A module registered in ModuleManager under the class returned by key().
 */
public interface IModule {
    Class key();
}
