/*
 * Wraps the array of permission names built by PermissionRequestBuilder. The builder starts with
 * an empty array, so build with no names gives a request for nothing, and a second permissions
 * call replaces the names rather than adding to them.
 */
package com.example.tianheng.tianheng.permission;

/**
 * The runtime permissions to ask for at once.
 */
public class PermissionRequest {
    private final String[] permissions;

    private PermissionRequest(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class PermissionRequestBuilder {
        private String[] permissions = new String[0];

        /**
         * Stores the varargs array as given; getPermissions later returns that same array.
         */
        public PermissionRequestBuilder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(permissions);
        }
    }
}
