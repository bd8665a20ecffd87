// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
