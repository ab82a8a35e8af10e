/*
 * Holds the result of replying to a post: the post id, sender and recipient names, their random
 * ids and images, an int time, the body and an ExtraBean. Unlike the list beans it is not
 * Serializable and keeps Object's identity-based equals and hashCode, so two replies with equal
 * fields are still different objects in a set.
 */
package cn.solmevia.plane.bean;

/**
 * 回复动态的结果，id是被回复动态的id
 */
public class InteractionChildReply {
    /**
     * Because this id refers to the post rather than the reply, several reply objects can carry
     * the same value.
     */
    private int id;
    private String userFrom;
    private String userTo;
    private String userFromRandId;
    private String userToRandId;
    /**
     * time is an int, unlike the text createdAt of the post beans; no unit is stated in this
     * class.
     */
    private int time;
    private String userFromImg;
    private String userToImg;
    private String body;
    /**
     * Kept as a single object reference; the setter stores it without copying.
     */
    private ExtraBean extraBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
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

    public ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(ExtraBean extraBean) {
        this.extraBean = extraBean;
    }
}
