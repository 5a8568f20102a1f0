/*
 * Carries one comment record as a Serializable bean made of two int ids and five String fields,
 * each with a plain getter and setter.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

public class Comments implements Serializable {
    // Remark: '评论内容',RegTime: '注册时间',UserName: '用户名',CommentID: '评论ID',UserID: '用户ID'
    private int CommentID;
    private String RegTime;
    private String UserName;
    private int UserID;
    private String Remark;
    private String RemarkImg;
    private String UserImg;

    public int getCommentID() {
        return CommentID;
    }

    public void setCommentID(int commentID) {
        CommentID = commentID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemarkImg() {
        return RemarkImg;
    }

    public void setRemarkImg(String remarkImg) {
        RemarkImg = remarkImg;
    }

    /**
     * RegTime is stored exactly as given with no parsing or format check, so any ordering by time
     * is left to the caller.
     */
    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String regTime) {
        RegTime = regTime;
    }

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String userImg) {
        UserImg = userImg;
    }
}
