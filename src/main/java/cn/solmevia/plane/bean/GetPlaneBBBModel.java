/*
 * A serializable route listing that holds an id, an image array, a model name, four text columns,
 * a unit and a price, all filled through setters and read back through getters. Identity rests
 * only on id: equals and hashCode both read it and ignore every other field, so a list refreshed
 * with overlapping pages can be deduplicated through a hash set.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 航线：col1出发地 col2目的地 col3时间 col4最少人数
 */
public class GetPlaneBBBModel implements Serializable {
    private int id;
    /**
     * The getter hands back this same array, not a copy, so a caller that edits it changes this
     * bean too.
     */
    private String[] imgs;
    private String model;
    private String col1;
    private String col2;
    private String col3;
    private String col4;
    private String unit;
    /**
     * Price is kept as text beside unit; any arithmetic or numeric sort must parse it first.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCol1() {
        return col1;
    }

    public void setCol1(String col1) {
        this.col1 = col1;
    }

    public String getCol2() {
        return col2;
    }

    public void setCol2(String col2) {
        this.col2 = col2;
    }

    public String getCol3() {
        return col3;
    }

    public void setCol3(String col3) {
        this.col3 = col3;
    }

    public String getCol4() {
        return col4;
    }

    public void setCol4(String col4) {
        this.col4 = col4;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Two routes with id 5 are equal even when their columns differ, so Set.add keeps
        // whichever copy went in first.
        return o instanceof GetPlaneBBBModel && ((GetPlaneBBBModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode in step with equals: equal ids give equal hashes.
        return id;
    }
}
