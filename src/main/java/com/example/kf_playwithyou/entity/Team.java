/*
 * Holds one record's fields, all Strings, through plain accessors, and is Serializable so an
 * instance can be written and read as one object.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

public class Team implements Serializable {
    private String ID;
    private String TeamName;
    private String RegTime;
    private String Remark;
    private String ImgURL;
    /**
     * TimeDate and RegTime are separate strings with no shared format check, so setting one never
     * updates the other.
     */
    private String TimeDate;
    /**
     * IsCount, IsState and IsOrder are text; a caller doing arithmetic or ordering by them must
     * parse first, since "10" sorts before "9" as a string.
     */
    private String IsCount;
    private String IsState;
    private String IsOrder;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String regTime) {
        RegTime = regTime;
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

    public String getTimeDate() {
        return TimeDate;
    }

    public void setTimeDate(String timeDate) {
        TimeDate = timeDate;
    }

    public String getIsCount() {
        return IsCount;
    }

    public void setIsCount(String isCount) {
        IsCount = isCount;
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
}
