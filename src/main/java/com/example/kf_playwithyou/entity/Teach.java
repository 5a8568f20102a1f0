/*
 * Keeps one record's fields, all Strings, behind plain getters and setters, and marks the class
 * Serializable so instances can travel as whole objects.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

public class Teach implements Serializable {
    private String ID;
    private String Title;
    private String Remark;
    private String ImgURL;
    /**
     * URLHref, like ImgURL, is stored exactly as passed, so nothing here checks that it is a
     * well-formed link or non-null.
     */
    private String URLHref;
    private String IsState;
    private String IsOrder;
    private String FromUser;//来源user
    /**
     * RegTime and LastTime are strings, so comparing them to find the newer one matches time order
     * only when both share one fixed-width format.
     */
    private String RegTime;
    private String LastTime;//最后变化的时间

    /**
     * DesConts is a separate text field from Remark; each has its own accessor pair, and setting
     * one leaves the other untouched.
     */
    private String DesConts;
    /**
     * IsCount, IsState and IsOrder are text, so numeric use needs parsing; Integer.parseInt throws
     * NumberFormatException on null or an empty string.
     */
    private String IsCount;

    public String getIsCount() {
        return IsCount;
    }

    public void setIsCount(String isCount) {
        IsCount = isCount;
    }

    public String getURLHref() {
        return URLHref;
    }

    public void setURLHref(String uRLHref) {
        URLHref = uRLHref;
    }

    public String getDesConts() {
        return DesConts;
    }

    public void setDesConts(String desConts) {
        DesConts = desConts;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getIsState() {
        return IsState;
    }

    public void setIsState(String isState) {
        IsState = isState;
    }

    public String getIsOrder() {
        return IsOrder;
    }

    public void setIsOrder(String isOrder) {
        IsOrder = isOrder;
    }

    public String getFromUser() {
        return FromUser;
    }

    public void setFromUser(String fromUser) {
        FromUser = fromUser;
    }

    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String regTime) {
        RegTime = regTime;
    }

    public String getLastTime() {
        return LastTime;
    }

    public void setLastTime(String lastTime) {
        LastTime = lastTime;
    }
}
