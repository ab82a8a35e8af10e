/*
 * A serializable course offered by a flight school: id, cover image, image array, name, double
 * price, unit and desci. GetSchoolModel keeps two lists of these. It does not override equals or
 * hashCode, so courses compare by identity even when their ids match.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 航校的课程
 */
public class SchoolPlaneModel implements Serializable {
    private int id;
    private String img;
    /**
     * The getter returns the stored array itself, not a copy.
     */
    private String[] imgs;
    private String name;
    /**
     * A double, so stored approximately; format it before display.
     */
    private double price;
    private String unit;
    private String desci;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDesci() {
        return desci;
    }

    public void setDesci(String desci) {
        this.desci = desci;
    }
}
