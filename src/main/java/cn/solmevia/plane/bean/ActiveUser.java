/*
 * Stores the logged-in user's profile on the device as an ActiveAndroid model in the "ActiveUser"
 * table. Each annotated field maps to the column named in its annotation, and the getters and
 * setters only read or write that field. Saving and loading go through the methods Model provides.
 */
package cn.solmevia.plane.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 缓存在本地的登录用户
 */
@Table(name = "ActiveUser")
public class ActiveUser extends Model {
    /**
     * Column names come from these annotations, not from the field names, so renaming a field
     * leaves the table unchanged, while changing a name string does not.
     */
    @Column(name = "phone")
    private String phone;
    @Column(name = "headImg")
    private String headImg;
    @Column(name = "randId")
    private String randId;
    @Column(name = "trueName")
    private String trueName;
    @Column(name = "idCard")
    private String idCard;
    /**
     * Stored as a boolean; the code gives no meaning to true or false.
     */
    @Column(name = "gender")
    private boolean gender;
    @Column(name = "address")
    private String address;
    @Column(name = "workUnit")
    private String workUnit;
    @Column(name = "userName")
    private String userName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRandId() {
        return randId;
    }

    public void setRandId(String randId) {
        this.randId = randId;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
