package com.example.tianheng.tianheng.model;

/**
 * The home page reply; no member is read yet.
 */
public class HomeBean {
}
