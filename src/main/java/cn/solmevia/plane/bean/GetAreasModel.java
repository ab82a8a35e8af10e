/*
 * An airport record with location, price range and based companies. It is Serializable, so
 * ReservationDetailAirportActivity can receive it through a Bundle. Equality and hash both use
 * only id.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机场
 */
public class GetAreasModel implements Serializable {
    private int id;
    private String img;
    private String name;
    private String address;
    private String dis;
    /**
     * The price bounds are kept as text, as are dis, lat and lng.
     */
    private String priceMin;
    private String priceMax;
    private String lat;
    private String lng;
    /**
     * ReservationDetailAirportActivity builds its adapter from this list and shows its size as the
     * company count.
     */
    private List<SellerModel> sellers;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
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

    public List<SellerModel> getSellers() {
        return sellers;
    }

    public void setSellers(List<SellerModel> sellers) {
        this.sellers = sellers;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Only id counts: two models with id 7 are equal even if every other field differs. A null
        // or any other class is never equal.
        return o instanceof GetAreasModel && ((GetAreasModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id itself, so equal models always share a hash and hash-based collections treat
        // them as one.
        return id;
    }
}
