/*
 * Stand-in for Google Play services' API failure (Google Play services are not here): a failure
 * with its status code.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
    }
}
