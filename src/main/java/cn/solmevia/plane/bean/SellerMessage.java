/*
 * A serializable seller news item with id, image, title, sellerName and three int counts: shared,
 * good and bad. All access goes through plain getters and setters. With no equals or hashCode
 * override, items compare by identity, so a refreshed list is not deduplicated by id through this
 * class.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 商家动态
 */
public class SellerMessage implements Serializable {
    private int id;
    private String img;
    private String title;
    private String sellerName;
    /**
     * The three counts are independent ints set from outside; nothing here relates good to bad or
     * bounds them.
     */
    private int shared;
    private int good;
    private int bad;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }
}
