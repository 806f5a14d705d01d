package com.example.tianheng.tianheng.model;

/**
 * The reply of the user's bank card; no member is read yet.
 */
public class BankBean {
}
