/*
 * Holds one record with int ids and flags, two double amounts and String text, all set and read
 * through plain accessors with no checks, and is Serializable as a whole.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

public class CourtProject implements Serializable {
    private int ID;
    private int CourtID;
    private String Title;
    private String Remark;
    /**
     * Price and MakePrice are doubles, so sums carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, which matters when comparing amounts or showing them without
     * formatting.
     */
    private double Price;
    private String URLHref;
    private double MakePrice;
    private String RegTime;
    /**
     * IsOrder and IsState default to 0 when never set, so a 0 read back cannot tell an unset value
     * from an explicit 0.
     */
    private int IsOrder;
    private int IsState;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getCourtID() {
        return CourtID;
    }

    public void setCourtID(int courtID) {
        CourtID = courtID;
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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getURLHref() {
        return URLHref;
    }

    public void setURLHref(String uRLHref) {
        URLHref = uRLHref;
    }

    public double getMakePrice() {
        return MakePrice;
    }

    public void setMakePrice(double makePrice) {
        MakePrice = makePrice;
    }

    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String regTime) {
        RegTime = regTime;
    }

    public int getIsOrder() {
        return IsOrder;
    }

    public void setIsOrder(int isOrder) {
        IsOrder = isOrder;
    }

    public int getIsState() {
        return IsState;
    }

    public void setIsState(int isState) {
        IsState = isState;
    }


}
