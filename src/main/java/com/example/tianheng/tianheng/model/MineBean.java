package com.example.tianheng.tianheng.model;

/**
 * The own profile reply; no member is read yet.
 */
public class MineBean {
}
