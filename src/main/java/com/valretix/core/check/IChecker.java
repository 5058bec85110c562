package com.valretix.core.check;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * What a third-party platform needs in the app: classes, manifest entries, assets, resources and
 * meta-data.
 */
public interface IChecker {
    Collection<String> getSupportType();

    /**
     * @return the classes to check, or null for none
     */
    Collection<String> getClassName();

    Collection<String> getManifestDeclare();

    Collection<String> getAssets();

    /**
     * @return resource names keyed by resource type folder
     */
    Map<String, List<String>> getResource();

    Collection<String> getMetaData();

    String getName();
}
