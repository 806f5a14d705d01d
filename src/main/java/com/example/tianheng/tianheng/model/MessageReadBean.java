package com.example.tianheng.tianheng.model;

/**
 * The reply of reading one message; no member is read yet.
 */
public class MessageReadBean {
}
