package com.quatelix.jack.airconditioning.bean;

/**
 * The title and the HTML body of a pushed message.
 */
public class MessageBean {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
