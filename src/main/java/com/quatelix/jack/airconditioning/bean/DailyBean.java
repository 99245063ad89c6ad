package com.quatelix.jack.airconditioning.bean;

/**
 * One day's consumption (kWh) of the current month. Beans sort by day.
 */
public class DailyBean implements Comparable<DailyBean> {
    private int day;
    private double value;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int compareTo(DailyBean other) {
        return Integer.compare(day, other.day);
    }
}
