/*
 * An immutable pair of a display name and an id for one entry in a dialog list.
 */
package com.example.tianheng.tianheng.model;

/**
 * A named item of a dialog list.
 */
public class DialogBean {
    private String name;
    private String id;

    public DialogBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
