package com.example.tianheng.tianheng.model;

/**
 * The POI search reply; no member is read yet.
 */
public class PoiBean {
}
