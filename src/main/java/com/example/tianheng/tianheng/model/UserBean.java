package com.example.tianheng.tianheng.model;

/**
 * A driver's profile reply; no member is read yet.
 */
public class UserBean {
}
