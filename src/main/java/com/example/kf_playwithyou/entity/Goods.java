/*
 * Bean read by the shop grid adapter. Price is text and is shown after a currency sign without
 * formatting. A null or empty ImgURL makes the adapter keep its placeholder image.
 */
package com.example.kf_playwithyou.entity;

/**
 * 商城商品（cateID 22），由调用方手工填充。
 */
public class Goods {
    private String ID;
    private String CourtName;
    private String ImgURL;
    private String Title;
    private String Price;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setCourtName(String courtName) {
        CourtName = courtName;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
