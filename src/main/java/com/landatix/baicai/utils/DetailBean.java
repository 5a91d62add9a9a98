package com.landatix.baicai.utils;

import java.io.Serializable;

/**
 * Which item the goods detail shows: its id, platform type (1 Taobao, 2 JD, 3 PDD) and image.
 */
public class DetailBean implements Serializable {
    private int type = 1;
    private String itemId;
    private String img;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
