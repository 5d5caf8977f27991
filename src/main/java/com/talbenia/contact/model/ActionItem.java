package com.talbenia.contact.model;

import android.graphics.drawable.Drawable;

/**
 * One action of a QuickBadge popup: its id, its icon and an optional title.
 */
public class ActionItem {
    private int actionId;
    private Drawable icon;
    private String title;

    /**
     * The title stays null until setTitle, so an item may show its icon alone.
     */
    public ActionItem(int actionId, Drawable icon) {
        this.actionId = actionId;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
