/*
 * A serializable equipment-for-sale item carrying id, a second integer delId, a cover image plus
 * an image array, name, description, unit, a numeric price and three counters. Only id takes part
 * in equals and hashCode; delId, price and the counters are ignored, so two items that share id
 * but differ in delId count as one when a refreshed list is deduplicated.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 航空装备
 */
public class GetSaleGoodsModel implements Serializable {
    private int id;
    /**
     * Kept apart from id and never consulted by equals or hashCode.
     */
    private int delId;
    private String img;
    private String[] imgs;
    private String name;
    private String desc;
    private String unit;
    /**
     * Unlike the route beans, price is a double here, so it carries binary floating-point
     * rounding: 0.1 plus 0.2 gives 0.30000000000000004.
     */
    private double price;
    /**
     * comments, good and shared are plain int counts set from outside; nothing in this class
     * increments them.
     */
    private int comments;
    private int good;
    private int shared;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelId() {
        return delId;
    }

    public void setDelId(int delId) {
        this.delId = delId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Equality is id-only, so changed counters on a reloaded copy do not make it a different
        // item.
        return o instanceof GetSaleGoodsModel && ((GetSaleGoodsModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Same id, same hash, as equals requires.
        return id;
    }
}
