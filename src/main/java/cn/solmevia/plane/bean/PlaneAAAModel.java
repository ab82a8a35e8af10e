/*
 * A serializable aircraft: id and a second int delId, a cover image plus an image array, name,
 * desci, five text columns, a double marketPrice and three int counters. GetSellersModel holds a
 * list of these for each seller. Only id feeds equals and hashCode, so a refreshed aircraft list
 * drops repeats by id.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 飞机：col2产地 col3续航里程 col4座位数 col6巡航速度 col7每小时价格
 */
public class PlaneAAAModel implements Serializable {
    private int id;
    /**
     * A second id kept apart from id; neither equals nor hashCode looks at it.
     */
    private int delId;
    private String img;
    private String[] imgs;
    private String name;
    private String desci;
    /**
     * Only col2, col3, col4, col6 and col7 exist; this class has no col1 or col5 field.
     */
    private String col2;
    private String col3;
    private String col4;
    private String col6;
    /**
     * col7 is text, so any arithmetic on it, such as multiplying by a number of hours, needs
     * parsing first.
     */
    private String col7;
    /**
     * Numeric, unlike col7; as a double, values such as 0.1 are stored approximately.
     */
    private double marketPrice;
    private int comments;
    private int shared;
    /**
     * collection joins comments and shared as counts set from outside; none is changed inside this
     * class.
     */
    private int collection;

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

    public String getDesci() {
        return desci;
    }

    public void setDesci(String desci) {
        this.desci = desci;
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

    public String getCol6() {
        return col6;
    }

    public void setCol6(String col6) {
        this.col6 = col6;
    }

    public String getCol7() {
        return col7;
    }

    public void setCol7(String col7) {
        this.col7 = col7;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Aircraft with the same id are equal even when delId differs.
        return o instanceof PlaneAAAModel && ((PlaneAAAModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hash is the id, consistent with equals.
        return id;
    }
}
