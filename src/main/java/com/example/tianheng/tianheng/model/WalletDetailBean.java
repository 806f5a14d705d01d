package com.example.tianheng.tianheng.model;

/**
 * The wallet detail list reply; no member is read yet.
 */
public class WalletDetailBean {
}
