/*
 * An order summary keyed by a string orderId, with name, image, creation time, status text, double
 * price and int payType. Unlike the int-keyed beans, equals and hashCode read orderId, so it must
 * be set before an order is compared or put into a hash collection.
 */
package cn.solmevia.plane.bean;

/**
 * 我的订单
 */
public class Order {
    /**
     * The identity key; equality uses String.equals, so "A1" and "a1" are different orders.
     */
    private String orderId;
    private String name;
    private String img;
    private String createdAt;
    /**
     * status is free text rather than a numeric code.
     */
    private String status;
    private double price;
    private int payType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 刷新列表时按订单号去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Two orders with orderId "1001" are equal whatever their status or price.
        return o instanceof Order && ((Order) o).orderId.equals(orderId);
    }

    @Override
    public int hashCode() {
        // Uses the string's hash so equal orderIds always hash alike.
        return orderId.hashCode();
    }
}
