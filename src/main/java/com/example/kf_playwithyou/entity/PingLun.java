/*
 * Bean for one comment under a post: the commenter's Image and UserName, an optional Picture, the
 * Time and the Context text. All are strings with plain accessors. Nothing is parsed or checked,
 * Time stays as the given text, and every field is null until set, so display code must allow for
 * missing values.
 */
package com.example.kf_playwithyou.entity;

/**
 * 动态详情里的一条评论（cateID 32 的 Comments 数组）。
 */
public class PingLun {
    private String Image;
    private String UserName;
    private String Picture;
    private String Time;
    private String Context;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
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

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }
}
