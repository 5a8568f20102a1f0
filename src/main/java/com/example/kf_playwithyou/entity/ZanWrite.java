/*
 * Holds two Strings and an int location as a Serializable bean; location reads 0 until setLocation
 * runs, so an index of 0 and an unset value look alike.
 */
package com.example.kf_playwithyou.entity;

import java.io.Serializable;

public class ZanWrite implements Serializable{
    private String write;
    private String zan;
    private int location;

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getWrite() {
        return write;
    }

    public void setWrite(String write) {
        this.write = write;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }
}
