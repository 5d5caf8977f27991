package com.talbenia.contact.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the life-number directory and its numbers.
 */
public class LifeNumberNode {
    private String p_name;// 分类名称
    /**
     * Starts empty, never null, unless setChilds passes null; getChilds returns the live list.
     */
    private List<LifeInfoDetial> childs = new ArrayList<LifeInfoDetial>();

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public List<LifeInfoDetial> getChilds() {
        return childs;
    }

    public void setChilds(List<LifeInfoDetial> childs) {
        this.childs = childs;
    }
}
