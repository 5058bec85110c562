package com.valretix.core.crew;

import java.util.Map;

/**
 * The theater of one ad type: builds the platforms from the script and loads and shows them.
 */
public interface ITheater {
    void setScript(IScript script);

    void setDirector(IDirect direct);

    boolean genericPlatform();

    void load(String blockId);

    boolean isReady(String blockId);

    void show(IDeploy deploy, String blockId);

    void standBy(IDeploy frame, String blockId);

    void releaseMediaBlockId(String key);

    Map<String, Boolean> getCachePlatformName(String readyID);

    boolean isShareMethod();

    boolean canPass(String blockId);

    /**
     * @return the platform keys this build can serve, sent with the config request
     */
    String getPlatformListString();
}
