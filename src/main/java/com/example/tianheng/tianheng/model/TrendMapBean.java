package com.example.tianheng.tianheng.model;

/**
 * The wallet count reply; no member is read yet.
 */
public class TrendMapBean {
}
