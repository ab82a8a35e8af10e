/*
 * The learning-to-fly counterpart of MapPlaneA: the same name, price range, coordinate, address
 * and type fields, but pointing to a GetSchoolModel. It too keeps identity equality, so markers
 * are never merged by content.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 学飞行地图上的点
 */
public class MapPlaneB implements Serializable {
    private String name;
    /**
     * Text prices; compare them numerically only after parsing.
     */
    private String priceMin;
    private String priceMax;
    /**
     * Text coordinates; parse before using them as numbers.
     */
    private String lat;
    private String lng;
    private String address;
    private String type;
    /**
     * Holding the full school means a serialized marker carries the school's two course lists as
     * well.
     */
    private GetSchoolModel school;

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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GetSchoolModel getSchool() {
        return school;
    }

    public void setSchool(GetSchoolModel school) {
        this.school = school;
    }
}
