/*
 * Holds only a list of URI strings, which is null when the reply had none.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The reply of an image upload.
 */
public class IconPathBean {
    private List<String> uris;

    public List<String> getUris() {
        return uris;
    }
}
