/*
 * User profile fields with no accessors. sex, weight and height are boxed, so each can be null
 * rather than zero.
 */
package com.calsalio.open.lib.model;

/**
 * 用户资料(修改资料时提交的字段)
 */
public class HetUserModel {
    private String userName;
    /**
     * 1 男，2 女
     */
    private Integer sex;
    private String birthday;
    private Integer weight;
    private Integer height;
    private String avatar;
    private String city;
}
