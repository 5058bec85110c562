/*
 * Declares the operations of a per-type director: readiness checks, loads, shows and stand-bys by
 * media block id, bookkeeping of deploys, including one shared deploy and the block ids loaded for
 * it, and access to the type's script and theater.
 */
package com.valretix.core.crew;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The director of one ad type, as the deploys and the theater call it.
 */
public interface IDirect {
    boolean isReady(String mediaBlockId);

    void show(IDeploy deploy, String mediaBlockId);

    void standBy(IDeploy deploy, String mediaBlockId);

    void load(String mediaBlockId);

    void setShareDeploy(IDeploy deploy);

    void setDeploy(String mediaBlockId, IDeploy deploy);

    <D extends Deploy> D getDeploy(String mediaBlockId);

    /**
     * The splash and old native directors send a config failure to the shared deploy once for each
     * id in this set.
     */
    Set<String> getLoadMediaIdForShare();

    void clearMediaIdForShare();

    List<IDeploy> getAllDeploy();

    void destroyDeploy(IDeploy deploy, String mediaId);

    void destroyDeploy(IDeploy deploy, Collection<String> mediaIds);

    IScript getScript();

    ITheater getTheater();
}
