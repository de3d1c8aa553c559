package com.nordabex.android.app;

import java.util.Date;

/**
 * Stand-in for the live classroom's room (WebRTC and XMPP servers), which cannot be had: it only
 * holds what the app gives it, for LaunchManager's stand-in to name.
 */
public class Room {
    private String id;
    private String webrtc;
    private String xmpp;
    private Date createTime;
    private String port;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWebrtc(String webrtc) {
        this.webrtc = webrtc;
    }

    public void setXmpp(String xmpp) {
        this.xmpp = xmpp;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The room's servers, e.g. "xmpp.classroom:8011 / webrtc.classroom". */
    public String getAddress() {
        return xmpp + ":" + port + " / " + webrtc;
    }
}
