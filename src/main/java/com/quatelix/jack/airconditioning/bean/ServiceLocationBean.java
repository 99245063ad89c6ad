package com.quatelix.jack.airconditioning.bean;

/**
 * Area, address and city of the nearest service centre.
 */
public class ServiceLocationBean {
    private String area;
    private String address;
    private String city;

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
