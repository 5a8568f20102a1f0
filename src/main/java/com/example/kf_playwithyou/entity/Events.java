/*
 * Label and value are both kept as strings; Number is never parsed here, so callers convert it if
 * they need a number.
 */
package com.example.kf_playwithyou.entity;

/**
 * 下拉菜单的一项：显示的名称和对应的取值。与 Events1（赛事）无关。
 */
public class Events {
    private String Name;
    private String Number;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }
}
