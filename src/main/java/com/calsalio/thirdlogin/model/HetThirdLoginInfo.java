package com.calsalio.thirdlogin.model;

/**
 * Third-party user as the HET account calls take it. It is also the reply of WeChat's
 * sns/userinfo. type: "1" WeChat, "2" Weibo, "3" QQ; sex: "1" male, "2" female.
 */
public class HetThirdLoginInfo {
    private String openid;
    private String unionid;
    private String type;
    private String nickname;
    private String headimgurl;
    private String sex;
    private String province;
    private String city;
    private String birthday;
    private String weight;
    private String height;
    /**
     * "1": the new HET account takes over the third-party profile (name, avatar, sex, city).
     */
    private String sync = "1";

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public String getSync() {
        return sync;
    }
}
