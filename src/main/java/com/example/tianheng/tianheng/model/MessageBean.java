package com.example.tianheng.tianheng.model;

/**
 * The message list reply; no member is read yet.
 */
public class MessageBean {
}
