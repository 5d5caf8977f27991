/*
 * One phone number or email entry with a highlight flag and an id, serializable so it can travel
 * inside Favorite. compareTo puts highlighted entries first, and clone gives an independent copy.
 */
package com.talbenia.contact.model;

import java.io.Serializable;

public class ItemHigh implements Serializable, Comparable<ItemHigh> {
    private static final long serialVersionUID = 372390223866493972L;
    private String item;//要显示的号码或邮箱
    private boolean hasHigh;//是否显示高亮
    private int id;//每一个号码或邮箱的唯一标志

    public ItemHigh() {
        super();
    }

    public ItemHigh(String item, boolean hasHigh) {
        super();
        this.item = item;
        this.hasHigh = hasHigh;
    }

    public ItemHigh(String item, boolean hasHigh, int id) {
        super();
        this.item = item;
        this.hasHigh = hasHigh;
        this.id = id;
    }

    /**
     * Builds a new instance field by field instead of calling Object.clone; only the immutable
     * String is shared.
     */
    public ItemHigh clone() {
        ItemHigh titem = new ItemHigh();
        titem.setItem(item);
        titem.setHasHigh(hasHigh);
        titem.setId(id);
        return titem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isHasHigh() {
        return hasHigh;
    }

    public void setHasHigh(boolean hasHigh) {
        this.hasHigh = hasHigh;
    }

    /**
     * Looks only at hasHigh: true before false gives -1, the reverse gives 1, and equal flags give
     * 0, so a stable sort keeps the original order within each group.
     */
    public int compareTo(ItemHigh another) {
        int num = 0;
        if (hasHigh && !another.hasHigh) {
            num = -1;
        } else if (!hasHigh && another.hasHigh) {
            num = 1;
        }
        return num;
    }

}
