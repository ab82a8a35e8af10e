/*
 * Serializable data holder for an airline company: id, image, name, address, description and the
 * list of PlaneAAAModel entries it carries. setPlanes keeps the given list reference, so later
 * changes to that list show up through getPlanes.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机场里的航空公司
 */
public class SellerModel implements Serializable {
    private int id;
    private String img;
    private String name;
    private String address;
    private String desc;
    /**
     * Null until setPlanes is called; unlike datas in WrapExtraBeanAndList, there is no empty-list
     * default.
     */
    private List<PlaneAAAModel> planes;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<PlaneAAAModel> getPlanes() {
        return planes;
    }

    public void setPlanes(List<PlaneAAAModel> planes) {
        this.planes = planes;
    }
}
