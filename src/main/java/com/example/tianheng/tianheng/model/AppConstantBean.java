package com.example.tianheng.tianheng.model;

/**
 * The reply of /parameters; no member is read yet.
 */
public class AppConstantBean {
}
