/*
 * Getters only, so every value comes from reflection, and any key missing from the response leaves
 * its field null. PlayYears and Price are strings, not numbers.
 */
package com.example.kf_playwithyou.entity;

/**
 * 陪练 / 教练（一个用户，cateID 7），由 Gson 填充：字段名即 JSON 的键。ID 是用户 ID。
 */
public class Pwy {
    private String ID;
    private String UserName;
    private String UserImg;
    private String Company;
    private String Price;
    private String PlayYears;

    public String getID() {
        return ID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserImg() {
        return UserImg;
    }

    public String getCompany() {
        return Company;
    }

    public String getPrice() {
        return Price;
    }

    public String getPlayYears() {
        return PlayYears;
    }
}
