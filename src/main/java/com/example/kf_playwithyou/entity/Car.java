/*
 * Holds one item's data as mutable fields behind plain getters and setters, most of them Strings
 * even where they carry prices and counts, and is Serializable so whole instances can be written
 * and read by Java object serialization.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field makes previously serialized instances fail to load.
 */
public class Car implements Serializable {
    private String ID;
    private String Title;
    private String ImgURL;
    private String Remark;
    /**
     * Price, Count, SellCount, ProductAllPrice and AllPrice are kept as text, so arithmetic needs
     * parsing first; Integer.parseInt throws NumberFormatException on null or on "12.5".
     */
    private String Price;
    private String IsType;
    private String Size;
    private String CourtID;
    private String CourtName;
    private String SellCount;
    private String ShopCarID;
    /**
     * Tag starts at 0 and Tag1 at false, and IsClick below also defaults to 0, so a fresh instance
     * reports these until a setter runs.
     */
    private int Tag = 0;
    private String Count;
    private String ProductAllPrice;
    private String AllPrice;
    private String ys;
    private boolean Tag1 = false;
    private String cc;

    private int IsClick;

    public int getIsClick() {
        return IsClick;
    }

    public void setIsClick(int isClick) {
        IsClick = isClick;
    }

    public boolean getTag1() {
        return Tag1;
    }

    public void setTag1(boolean tag1) {
        Tag1 = tag1;
    }

    public String getYs() {
        return ys;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    /**
     * Returns the int Tag despite the is-prefix; JavaBeans introspection treats is-getters as
     * properties only when they return boolean, so tools that map beans by property name do not
     * see a readable Tag here.
     */
    public int isTag() {
        return Tag;
    }

    public void setTag(int tag) {
        Tag = tag;
    }

    public String getShopCarID() {
        return ShopCarID;
    }

    public void setShopCarID(String shopCarID) {
        ShopCarID = shopCarID;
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

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getIsType() {
        return IsType;
    }

    public void setIsType(String isType) {
        IsType = isType;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getCourtID() {
        return CourtID;
    }

    public void setCourtID(String courtID) {
        CourtID = courtID;
    }

    public String getCourtName() {
        return CourtName;
    }

    public void setCourtName(String courtName) {
        CourtName = courtName;
    }

    public String getSellCount() {
        return SellCount;
    }

    public void setSellCount(String sellCount) {
        SellCount = sellCount;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getProductAllPrice() {
        return ProductAllPrice;
    }

    public void setProductAllPrice(String productAllPrice) {
        ProductAllPrice = productAllPrice;
    }

    public String getAllPrice() {
        return AllPrice;
    }

    public void setAllPrice(String allPrice) {
        AllPrice = allPrice;
    }
}
