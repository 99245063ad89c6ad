/*
 * Field names keep the JSON keys' spelling (screen_name, profile_image_url), so a reflective
 * parser can fill them; there are only getters, so instances are filled by parsing.
 */
package com.calsalio.thirdlogin.model;

/**
 * Weibo user (reply of 2/users/show.json); gender is "m", "f" or "n".
 */
public class SinaUserInfo {
    /**
     * The user id, as a string.
     */
    private String idstr;
    private String screen_name;
    private String gender;
    private String province;
    private String city;
    private String profile_image_url;

    public String getIdstr() {
        return idstr;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
