/*
 * One node of a region tree read from JSON, with an id, a display name and its sub-regions keyed
 * by string.
 */
package com.example.tianheng.tianheng.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One region of assets/area.json: province, city or district, with its children by key.
 */
public class AreaBean implements Serializable {
    private String id;
    private String addrName;
    /**
     * The tree nests recursively: each child is itself an AreaBean with its own childs map.
     */
    private Map<String, AreaBean> childs;

    public String getId() {
        return id;
    }

    public String getAddrName() {
        return addrName;
    }

    public Map<String, AreaBean> getChilds() {
        return childs;
    }
}
