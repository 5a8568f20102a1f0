/*
 * Keeps one record's fields entirely as Strings, counts and times included, behind plain getters
 * and setters, and is Serializable so an instance can be passed on as a whole object.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

public class Events1 implements Serializable {
    private String ID;
    private String Title;
    private String DesCont;
    private String Remark;
    private String ImgURL;
    private String ActURL;

    /**
     * MaxPeople and NowPeople are text, so they must be parsed before being compared; compared as
     * strings, "9" sorts after "18", the reverse of their numeric order.
     */
    private String MaxPeople;
    private String NowPeople;
    /**
     * BeginTime and EndTime are raw strings too; string comparison matches time order only when
     * both share one fixed-width format, since a month written "9" sorts after "10".
     */
    private String BeginTime;
    private String EndTime;
    /**
     * The Is-prefixed fields and PayPrice hold whatever text the setter received, with no check,
     * and a null read back means the setter was never called or was passed null.
     */
    private String IsOrder;
    private String IsCate;
    private String IsState;
    private String IsPay;
    private String PayPrice;

    public String getActURL() {
        return ActURL;
    }

    public void setActURL(String actURL) {
        ActURL = actURL;
    }

    public String getDesCont() {
        return DesCont;
    }

    public void setDesCont(String desCont) {
        DesCont = desCont;
    }

    public String getNowPeople() {
        return NowPeople;
    }

    public void setNowPeople(String nowPeople) {
        NowPeople = nowPeople;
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

    public String getMaxPeople() {
        return MaxPeople;
    }

    public void setMaxPeople(String maxPeople) {
        MaxPeople = maxPeople;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getIsOrder() {
        return IsOrder;
    }

    public void setIsOrder(String isOrder) {
        IsOrder = isOrder;
    }

    public String getIsCate() {
        return IsCate;
    }

    public void setIsCate(String isCate) {
        IsCate = isCate;
    }

    public String getIsState() {
        return IsState;
    }

    public void setIsState(String isState) {
        IsState = isState;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        IsPay = isPay;
    }


    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }
}
