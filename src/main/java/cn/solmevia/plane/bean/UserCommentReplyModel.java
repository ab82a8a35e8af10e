/*
 * Serializable record of one reply under a user post, returned as list items by GetMyComments. It
 * names who wrote the reply and to whom, each side as a name, a randId and an image, then gives
 * the text and a time value. It has plain getters and setters only.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 动态下的回复，time单位为秒
 */
public class UserCommentReplyModel implements Serializable {
    /**
     * The from and to fields come in three matching pairs (name, randId, image), so set each side
     * as a whole; changing only one field of a side mixes two users' data.
     */
    private String userFrom;
    private String userTo;
    private String userFromRandId;
    private String userToRandId;
    private String userFromImg;
    private String userToImg;
    private String body;
    private int time;

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getUserTo() {
        return userTo;
    }

    public void setUserTo(String userTo) {
        this.userTo = userTo;
    }

    public String getUserFromRandId() {
        return userFromRandId;
    }

    public void setUserFromRandId(String userFromRandId) {
        this.userFromRandId = userFromRandId;
    }

    public String getUserToRandId() {
        return userToRandId;
    }

    public void setUserToRandId(String userToRandId) {
        this.userToRandId = userToRandId;
    }

    public String getUserFromImg() {
        return userFromImg;
    }

    public void setUserFromImg(String userFromImg) {
        this.userFromImg = userFromImg;
    }

    public String getUserToImg() {
        return userToImg;
    }

    public void setUserToImg(String userToImg) {
        this.userToImg = userToImg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
