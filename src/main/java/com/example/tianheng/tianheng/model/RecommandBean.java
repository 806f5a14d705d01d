package com.example.tianheng.tianheng.model;

/**
 * The invite-friend reply; no member is read yet.
 */
public class RecommandBean {
}
