package com.example.tianheng.tianheng.model;

/**
 * The reply listing the bound bank cards; no member is read yet.
 */
public class BackCardBean {
}
