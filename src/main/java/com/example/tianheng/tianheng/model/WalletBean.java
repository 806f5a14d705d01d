package com.example.tianheng.tianheng.model;

/**
 * The wallet balance reply (also balance detail and withdraw); no member is read yet.
 */
public class WalletBean {
}
