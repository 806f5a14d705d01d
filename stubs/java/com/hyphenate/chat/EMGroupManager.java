// Stand-in for the Hyphenate chat SDK (a chat server that can't be had here): chat groups (the stand-in has none).
package com.hyphenate.chat;

public class EMGroupManager {
    /** Loads the local groups; the stand-in server keeps no groups, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
