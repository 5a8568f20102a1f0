/*
 * With no setters, instances are filled only by reflection, as PlayWhereActivity does with the
 * list response. ID is what that screen passes as the "id" extra, and Price stays text.
 */
package com.example.kf_playwithyou.entity;

/**
 * 球场（cateID 12），由 Gson 填充：字段名即 JSON 的键。Remark 是 HTML 文本。
 */
public class Player {
    private String ID;
    private String CourtName;
    private String CourtAddress;
    private String CourtImg;
    private String Price;
    private String Remark;

    public String getID() {
        return ID;
    }

    public String getCourtName() {
        return CourtName;
    }

    public String getCourtAddress() {
        return CourtAddress;
    }

    public String getCourtImg() {
        return CourtImg;
    }

    public String getPrice() {
        return Price;
    }

    public String getRemark() {
        return Remark;
    }
}
