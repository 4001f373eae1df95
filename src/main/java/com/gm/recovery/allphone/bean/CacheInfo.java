/*
 * Holds one app's display name, package name, icon and cache size, each reached through a plain
 * getter and setter.
 */
package com.gm.recovery.allphone.bean;

import android.graphics.drawable.Drawable;

public class CacheInfo {

    public String appName;
    /**
     * A long is used, so sizes beyond the int range fit.
     */
    public long cacheSize;
    public String packageName;
    public Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
