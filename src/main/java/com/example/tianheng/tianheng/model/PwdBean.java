package com.example.tianheng.tianheng.model;

/**
 * The pay password reply; no member is read yet.
 */
public class PwdBean {
}
