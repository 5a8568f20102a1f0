/*
 * There are getters only, so values arrive solely through reflection; keys missing from the JSON
 * leave their fields null.
 */
package com.example.kf_playwithyou.entity;

/**
 * 商品评论（cateID 48），由 Gson 填充：字段名即 JSON 的键。
 */
public class Evaluate {
    private String UserName;
    private String DateTime;
    private String Remark;

    public String getUserName() {
        return UserName;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getRemark() {
        return Remark;
    }
}
