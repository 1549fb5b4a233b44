package com;

import android.net.Uri;

/**
 * One promoted app from the apps API.
 */
public class AppInfo {
    public String iconUrl;
    public String name;
    public String link;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * The package id that the store link names in its id= parameter.
     */
    public String getId() {
        return Uri.parse(link).getQueryParameter("id");
    }
}
