/*
 * A plain ad record holding the display fields plus a link, a plane model and an equipment model.
 * The getters and setters only read or write these fields, so type is the only field that tells a
 * reader which target applies.
 */
package cn.solmevia.plane.bean;

/**
 * 广告，type为0是网页，1是飞机，2是装备
 */
public class Advertising {
    private String name;
    private String link;
    private String desc;
    private String img;
    /**
     * Held as text, not as a number.
     */
    private String position;
    private int type;
    /**
     * The plane and equipment models sit beside link, and nothing here clears the ones type does
     * not select.
     */
    private PlaneAAAModel planeAAAModel;
    private GetSaleGoodsModel getSaleGoodsModel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PlaneAAAModel getPlaneAAAModel() {
        return planeAAAModel;
    }

    public void setPlaneAAAModel(PlaneAAAModel planeAAAModel) {
        this.planeAAAModel = planeAAAModel;
    }

    /**
     * Named after the field getSaleGoodsModel, hence the doubled "Get".
     */
    public GetSaleGoodsModel getGetSaleGoodsModel() {
        return getSaleGoodsModel;
    }

    public void setGetSaleGoodsModel(GetSaleGoodsModel getSaleGoodsModel) {
        this.getSaleGoodsModel = getSaleGoodsModel;
    }
}
