/*
 * A Realm-persisted model with key as its primary key, so Realm stores at most one row for any
 * key. Realm builds instances through the default no-argument constructor that this class keeps.
 */
package com.landatix.baicai.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A search keyword, stored in Realm as search history under the searched text.
 */
public class GuessLikeBean extends RealmObject {
    @PrimaryKey
    private String key;
    private String name;
    private String strId;
    private int is_choose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public int getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(int is_choose) {
        this.is_choose = is_choose;
    }
}
