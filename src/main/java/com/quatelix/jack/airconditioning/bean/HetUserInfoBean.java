/*
 * Holds a user's profile: id, name, account, contact details, birthday, city, avatar text and
 * three int measures for sex, weight and height. It is Serializable, and its plain getters and
 * setters store values as given, with no format or range checks.
 */
package com.quatelix.jack.airconditioning.bean;

import java.io.Serializable;

public class HetUserInfoBean implements Serializable {

    /**
     * Unset string fields stay null, and the int fields sex, weight and height stay 0, so a 0
     * cannot be told apart from a value that was never set.
     */
    private String userId;
    private String userName;
    private int sex;
    private String phone;
    private String email;
    /**
     * birthday is free text; no date format is parsed or checked here.
     */
    private String birthday;
    private int weight;
    private int height;
    /**
     * avatar is stored as a plain string, and its content is not checked.
     */
    private String avatar;
    private String city;
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
