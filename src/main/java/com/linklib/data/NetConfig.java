/*
 * Holds the settings a screen gives the account layer; ActClient reads the inner host, device
 * type, app id and key, while the provider, content tag and tips flag are only stored here.
 */
package com.linklib.data;

import com.linklib.utils.HostUtil;

/**
 * What a screen tells the server layer about itself: its API root (inner host), device type, app
 * id and key, the FileProvider authority for downloaded files, a content tag and whether tips are
 * shown.
 */
public final class NetConfig {
    private String innerHost;
    private int devType;
    private String appID;
    private String appKey;
    private String provider;
    private String contentTag;
    private boolean showTips;

    /** The API root, e.g. http://api.example/api/service; its origin becomes the data host. */
    public void setInnerHost(String innerHost) {
        // Setting the inner host also updates the shared HostUtil data host, so the last NetConfig
        // given a host decides it for the whole app, whichever screen it belongs to.
        this.innerHost = innerHost;
        HostUtil.Ins().setCurDataHost(innerHost);
    }

    public String getInnerHost() {
        return innerHost;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevType() {
        return devType;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }
}
