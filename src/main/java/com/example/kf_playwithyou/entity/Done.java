/*
 * Mutable bean for one social post; each field has its own accessor pair and there is no other
 * logic. String fields stay null until the caller fills them. The two counters are ints that
 * default to 0, while the liked flag is kept as a String.
 */
package com.example.kf_playwithyou.entity;

/**
 * 动态（社交帖子），由调用方从 cateID 16 / 32 的 JSON 手工填充。
 */
public class Done {
    private String ID;
    private String UserID;
    private String Comments;
    private String Context;
    private String Name;
    private String Image;
    private String Picture;
    private String Time;
    /**
     * Zan is a count; it reads 0 until setZan is called.
     */
    private int Zan;
    /**
     * Write is also an int count, defaulting to 0.
     */
    private int Write;
    /**
     * IsZan holds the flag as text exactly as given, so callers compare strings rather than test a
     * boolean.
     */
    private String IsZan;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getZan() {
        return Zan;
    }

    public void setZan(int zan) {
        Zan = zan;
    }

    public int getWrite() {
        return Write;
    }

    public void setWrite(int write) {
        Write = write;
    }

    public String getIsZan() {
        return IsZan;
    }

    public void setIsZan(String isZan) {
        IsZan = isZan;
    }
}
