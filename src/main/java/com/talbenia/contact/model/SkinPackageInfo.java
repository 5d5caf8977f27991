package com.talbenia.contact.model;

import android.graphics.drawable.Drawable;

/**
 * An installed skin package: its package name, preview and label.
 */
public class SkinPackageInfo {
    /**
     * All three fields start null until set; nothing here is derived.
     */
    private String packageName;
    private Drawable drawable;
    private String label;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
