package com.talbenia.contact.model;

/**
 * A contact group (a ContactsContract.Groups row). The group screen also shows two pseudo groups,
 * "全部" with id 0 and "+新增+" with id -1.
 */
public class GroupBean {
    private String group_name;// 组名
    /**
     * 0 and -1 are taken by the pseudo groups, so a real group id must differ from both.
     */
    private int group_id;// 组id

    /**
     * The id is fixed here; only the name can change later.
     */
    public GroupBean(String group_name, int group_id) {
        this.group_name = group_name;
        this.group_id = group_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
