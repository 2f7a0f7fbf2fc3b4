/*
 * Event holding a permission request's result, where by Android convention grantResults[i] is the
 * outcome for permissions[i]. Nothing here assigns the fields.
 */
package com.drasara.fatbird.eventbus;

/**
 * 权限申请结果
 */
public class Permission {

    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
