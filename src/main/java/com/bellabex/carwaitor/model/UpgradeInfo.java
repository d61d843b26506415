/*
 * Carries one available upgrade: the version, whether it is forced, the download url and a
 * description. All four are set in the constructor and have getters only.
 */
package com.bellabex.carwaitor.model;

import java.io.Serializable;

/**
 * 升级信息，通过Intent传给升级提示页面
 */
public class UpgradeInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets a serialized instance still be read back after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String version;
    private boolean isForceUpgrade;
    private String url;
    private String description;

    public UpgradeInfo(String version, boolean isForceUpgrade, String url, String description) {
        this.version = version;
        this.isForceUpgrade = isForceUpgrade;
        this.url = url;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpgrade() {
        return isForceUpgrade;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
