/*
 * Holds one record's fields, mostly ints and Strings plus a double price, as a Serializable bean
 * whose accessors copy values in and out with no checks.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list changes the computed one and breaks
 * reading previously serialized instances, including those held inside MyOrder lists.
 */
public class Products implements Serializable {
    private String Title;
    private int ID;
    private String Remark;
    /**
     * Price is a double while ProductAllPrice below is an int, so a total taken from Price has to
     * be narrowed by the caller, and casting 37.5 to int gives 37.
     */
    private double Price;
    private String ImgURL;
    /**
     * ImgLists is a single String beside ImgURL; any split of it into several entries is left to
     * the caller.
     */
    private String ImgLists;
    private int IsType;
    private String Color;
    private String Size;
    private int CourtID;
    private String CourtName;
    private int SellCount;
    /**
     * Count, SellCount, ShopCarID and IsClick are ints that read 0 until set, so a zero count and
     * a never-set count look the same.
     */
    private int Count;

    private int ProductAllPrice;
    private int ShopCarID;
    private int IsClick;

    /**
     * Because this field starts with Get, its accessors are getGetUserName and setGetUserName, and
     * bean tools that derive property names from getters see a property called getUserName.
     */
    private String GetUserName;
    private String GetUserTel;
    private String CheckTime;
    private String Ttt;
    /**
     * IsComment is an int flag that defaults to 0 on a new instance.
     */
    private int IsComment;

    public int getIsComment() {
        return IsComment;
    }

    public void setIsComment(int isComment) {
        IsComment = isComment;
    }

    public String getTtt() {
        return Ttt;
    }

    public void setTtt(String ttt) {
        Ttt = ttt;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgLists() {
        return ImgLists;
    }

    public void setImgLists(String imgLists) {
        ImgLists = imgLists;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getIsType() {
        return IsType;
    }

    public void setIsType(int isType) {
        IsType = isType;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public int getCourtID() {
        return CourtID;
    }

    public void setCourtID(int courtID) {
        CourtID = courtID;
    }

    public String getCourtName() {
        return CourtName;
    }

    public void setCourtName(String courtName) {
        CourtName = courtName;
    }

    public int getSellCount() {
        return SellCount;
    }

    public void setSellCount(int sellCount) {
        SellCount = sellCount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getProductAllPrice() {
        return ProductAllPrice;
    }

    public void setProductAllPrice(int productAllPrice) {
        ProductAllPrice = productAllPrice;
    }

    public int getShopCarID() {
        return ShopCarID;
    }

    public void setShopCarID(int shopCarID) {
        ShopCarID = shopCarID;
    }

    public int getIsClick() {
        return IsClick;
    }

    public void setIsClick(int isClick) {
        IsClick = isClick;
    }

    public String getGetUserName() {
        return GetUserName;
    }

    public void setGetUserName(String getUserName) {
        GetUserName = getUserName;
    }

    public String getGetUserTel() {
        return GetUserTel;
    }

    public void setGetUserTel(String getUserTel) {
        GetUserTel = getUserTel;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }
}
