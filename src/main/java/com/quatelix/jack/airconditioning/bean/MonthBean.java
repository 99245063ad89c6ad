/*
 * Holds one month's consumption. MonthlyConsumptionFragment labels it by indexing month - 1 into
 * the short month names, so 3 becomes Mar.
 */
package com.quatelix.jack.airconditioning.bean;

/**
 * One month's consumption (kWh); month is 1 to 12.
 */
public class MonthBean {
    private int month;
    private double value;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
