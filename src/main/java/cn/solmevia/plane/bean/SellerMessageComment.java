/*
 * A serializable comment with id, commenter name and image, text creation time, body, images, a
 * like count and a list of SellerMessageCommentReply replies. Getters return the stored array and
 * list by reference. equals and hashCode use only id, so comments reloaded across pages collapse
 * by id.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品、飞机、课程和商家动态的评论
 */
public class SellerMessageComment implements Serializable {
    private int id;
    private String userName;
    private String userImg;
    private String createdAt;
    private String body;
    /**
     * Returned as the same array reference the setter stored.
     */
    private String[] imgs;
    private int good;
    /**
     * Replies here use SellerMessageCommentReply rather than the UserCommentReplyModel of the post
     * beans.
     */
    private List<SellerMessageCommentReply> replys;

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

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public List<SellerMessageCommentReply> getReplys() {
        return replys;
    }

    public void setReplys(List<SellerMessageCommentReply> replys) {
        this.replys = replys;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // A comment whose replies grew since the last load still equals the older copy with the
        // same id.
        return o instanceof SellerMessageComment && ((SellerMessageComment) o).id == id;
    }

    @Override
    public int hashCode() {
        // Id as hash, consistent with equals.
        return id;
    }
}
