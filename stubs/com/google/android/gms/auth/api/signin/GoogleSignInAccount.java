/*
 * Stand-in for a Google sign-in account (Google Play services are not here): the ID token that
 * the sign-in screen gave.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
