package com.example.tianheng.tianheng.model;

/**
 * The home banner reply; no member is read yet.
 */
public class BannerBean {
}
