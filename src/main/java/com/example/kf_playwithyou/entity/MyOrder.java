/*
 * Holds one record with int ids and state codes, a double price, String times and text, and a list
 * of Products objects, all through plain accessors, and is Serializable as a whole.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;
import java.util.List;

public class MyOrder implements Serializable {
    private String OrderNum;
    private int ID;
    private double Price;
    private int IsState;
    private int PayState;
    private String RegTime;
    private String PayTime;
    private String EndTime;
    /**
     * ImgUrls holds Products objects, not strings; serializing an order writes the list and each
     * element, which Products allows by implementing Serializable, provided the concrete list
     * class is serializable too, as ArrayList is.
     */
    private List<Products> ImgUrls;
    private String Address;
    private int CategoryID;
    private String Remark;

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getIsState() {
        return IsState;
    }

    public void setIsState(int isState) {
        IsState = isState;
    }

    public int getPayState() {
        return PayState;
    }

    public void setPayState(int payState) {
        PayState = payState;
    }

    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String regTime) {
        RegTime = regTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * order, and it is null until setImgUrls runs.
     */
    public List<Products> getImgUrls() {
        return ImgUrls;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list change this
     * order as well.
     */
    public void setImgUrls(List<Products> imgUrls) {
        ImgUrls = imgUrls;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
