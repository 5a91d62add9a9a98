/*
 * Holds one member level. Rates, credit and prices are kept as strings, while level, the is_ flags
 * and the privilege list are typed values. VipGvAdapter reads name, credit and level from it. The
 * commission and group rates, logo, description and is_ flags have setters but no getters here, so
 * nothing in this class reads them back.
 */
package com.landatix.baicai.bean;

import java.util.List;

/**
 * A member level: its rates, the credit it needs, its prices and its privileges (list).
 */
public class LevelBean {
    private String commission_rate1;
    private String commission_rate2;
    /**
     * The credit a user needs for this level, as text. VipGvAdapter parses it as a float and
     * truncates it, falling back to 0 when it does not parse.
     */
    private String credit;
    private String group_rate1;
    private String group_rate2;
    private String id;
    private String logo;
    private String name;
    private String price1;
    private String price2;
    private String price3;
    private String price4;
    private String description;
    private int is_commission;
    private int is_default;
    private int is_group;
    private int is_pid;
    /**
     * Compared with the selected level to decide which grid cell is drawn red.
     */
    private int level;
    /**
     * The privileges of this level, held as GoodsBean, the same type VipToolsQyAdapter displays.
     * It stays null until set.
     */
    private List<GoodsBean> list;

    public void setCommission_rate1(String commission_rate1) {
        this.commission_rate1 = commission_rate1;
    }

    public void setCommission_rate2(String commission_rate2) {
        this.commission_rate2 = commission_rate2;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setGroup_rate1(String group_rate1) {
        this.group_rate1 = group_rate1;
    }

    public void setGroup_rate2(String group_rate2) {
        this.group_rate2 = group_rate2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public String getPrice4() {
        return price4;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIs_commission(int is_commission) {
        this.is_commission = is_commission;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public void setIs_pid(int is_pid) {
        this.is_pid = is_pid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<GoodsBean> getList() {
        return list;
    }

    public void setList(List<GoodsBean> list) {
        this.list = list;
    }
}
