/*
 * Serializable account record that HttpEngine fills from the Login, Register and ModifyUserInfo
 * replies. It holds login and contact data, identity and profile details, and an ExtraBean with
 * the status of the request that produced it. Every field is only stored and returned; nothing is
 * validated, trimmed or derived.
 */
package cn.solmevia.plane.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
    private String phone;
    private String password;
    private String userName;
    private String randId;
    private String headImg;
    private String trueName;
    private String idCard;
    private boolean gender;
    private String address;
    private String workUnit;
    private String regId;
    /**
     * Not part of the profile: it carries the code and info of the request, and it stays null
     * until setExtraBean is called.
     */
    private ExtraBean extraBean;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRandId() {
        return randId;
    }

    public void setRandId(String randId) {
        this.randId = randId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * The boolean getter uses the is prefix, which bean-style mappers read as the property gender.
     */
    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(ExtraBean extraBean) {
        this.extraBean = extraBean;
    }
}
