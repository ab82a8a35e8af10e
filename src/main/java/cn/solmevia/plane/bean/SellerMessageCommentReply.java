/*
 * Serializable data holder for one reply under a comment: an id, the replying user's name, the
 * text body, an image string and a time value, each only stored and returned through plain getters
 * and setters, with no checks or derived values.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 评论下的回复，time单位为秒
 */
public class SellerMessageCommentReply implements Serializable {
    private int id;
    private String userName;
    private String body;
    private String img;
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
