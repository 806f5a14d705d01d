package com.example.tianheng.tianheng.model;

/**
 * The reply of /parameters (and of the third-party login); no member is read yet.
 */
public class AppConstantBean {
}
