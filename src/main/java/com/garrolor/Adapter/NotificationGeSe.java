/*
 * Holds one notification's id, text, base64 image and image link as strings. Every field starts as
 * an empty string, so a notification whose image is never set shows no picture in
 * NotificationAdapter.
 */
package com.garrolor.Adapter;

public class NotificationGeSe {
    private String smsid = "";
    private String desc = "";
    private String image = "";
    private String imagelink = "";

    public String getSmsid() {
        return smsid;
    }

    public void setSmsid(String smsid) {
        this.smsid = smsid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagelink() {
        return imagelink;
    }

    public void setImagelink(String imagelink) {
        this.imagelink = imagelink;
    }
}
