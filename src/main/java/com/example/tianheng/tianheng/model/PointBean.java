package com.example.tianheng.tianheng.model;

/**
 * The user points reply; no member is read yet.
 */
public class PointBean {
}
