package com.dorrivan.integrate.bean;

/**
 * A permission result kept until the SDK has an activity callback to hand it to.
 */
public class PermissionBean {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
