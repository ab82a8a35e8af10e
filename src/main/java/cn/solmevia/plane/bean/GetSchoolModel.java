/*
 * A serializable flight school record: id, image, name, a price range held as two strings, dis,
 * address, description and two lists of SchoolPlaneModel courses split into private and business
 * licences. The lists are stored and returned as the same ArrayList instances the setters
 * received. equals and hashCode depend only on id, so course lists and prices play no part in
 * deduplication.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 航校
 */
public class GetSchoolModel implements Serializable {
    private int id;
    private String img;
    private String name;
    /**
     * priceMin and priceMax are text; compared as strings "900" sorts after "1200", so parse them
     * before ordering or range checks.
     */
    private String priceMin;
    private String priceMax;
    private String dis;
    private String address;
    private String desc;
    /**
     * Either list stays null until its setter runs; the getters return whatever was stored.
     */
    private ArrayList<SchoolPlaneModel> privateLicenses;
    private ArrayList<SchoolPlaneModel> businessLicenses;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<SchoolPlaneModel> getPrivateLicenses() {
        return privateLicenses;
    }

    public void setPrivateLicenses(ArrayList<SchoolPlaneModel> privateLicenses) {
        this.privateLicenses = privateLicenses;
    }

    public ArrayList<SchoolPlaneModel> getBusinessLicenses() {
        return businessLicenses;
    }

    public void setBusinessLicenses(ArrayList<SchoolPlaneModel> businessLicenses) {
        this.businessLicenses = businessLicenses;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Schools with the same id are treated as one entry even when their course lists differ.
        return o instanceof GetSchoolModel && ((GetSchoolModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hash equals id, matching equals.
        return id;
    }
}
