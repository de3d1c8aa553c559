/*
 * Holds one banner entry's picture, video, name, action link and type, each set by its own setter.
 * Only the picture, name and action link have getters, and every field stays null or 0 until it is
 * set.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * A rotating banner entry from "rotation_list".
 */
public class Banner {
    private String picUrl;
    private String videoUrl;
    private String name;
    private String actUrl;
    private int type;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
