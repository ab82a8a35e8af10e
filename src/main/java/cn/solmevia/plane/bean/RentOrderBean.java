/*
 * A serializable order form gathering trip times, start and end places, a count, description, the
 * target goodId, phone, an int type, num, a float price, a budget flag, an int amount and the
 * orderId. Every field is set and read only through plain accessors, with no checks or derived
 * values. It has no equals or hashCode override, so two forms with the same orderId remain
 * distinct objects.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class RentOrderBean implements Serializable {
    /**
     * goTime, backTime, stayTime and flyTime are all text; nothing in this class parses or
     * compares them.
     */
    private String goTime;
    private String backTime;
    private String stayTime;
    private String flyTime;
    private String toAdd;
    private String fromAdd;
    /**
     * count is a string while num and amount are ints, so a count entered as text is not converted
     * here.
     */
    private String count;
    private String desc;
    /**
     * goodId refers by int to an item kept elsewhere; it is stored as given.
     */
    private int goodId;
    private String phone;
    private int type;
    private int num;
    /**
     * price is a float, coarser than the doubles in other beans: 0.1f widened to double reads
     * 0.10000000149011612.
     */
    private float price;
    /**
     * Read through isBudget, the usual JavaBean form for a boolean getter.
     */
    private boolean budget;
    private int amount;
    /**
     * Plain text here and, unlike in Order, not used for equality.
     */
    private String orderId;

    public String getGoTime() {
        return goTime;
    }

    public void setGoTime(String goTime) {
        this.goTime = goTime;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public String getFlyTime() {
        return flyTime;
    }

    public void setFlyTime(String flyTime) {
        this.flyTime = flyTime;
    }

    public String getToAdd() {
        return toAdd;
    }

    public void setToAdd(String toAdd) {
        this.toAdd = toAdd;
    }

    public String getFromAdd() {
        return fromAdd;
    }

    public void setFromAdd(String fromAdd) {
        this.fromAdd = fromAdd;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isBudget() {
        return budget;
    }

    public void setBudget(boolean budget) {
        this.budget = budget;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
