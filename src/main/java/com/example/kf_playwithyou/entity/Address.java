/*
 * Plain bean for one shipping address, with a getter and setter per field. One field is also named
 * Address. Nothing is validated or formatted, including Phone, and every field stays null until
 * its setter is called.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

/**
 * 收货地址（cateID 28）。Serializable，因为它经 Intent 在地址管理、编辑和提交订单之间传递。
 */
public class Address implements Serializable {
    private String ID;
    private String UserArea;
    private String Address;
    private String Name;
    private String Phone;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUserArea() {
        return UserArea;
    }

    public void setUserArea(String userArea) {
        UserArea = userArea;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
