/*
 * Stand-in for the Kakao ad tracker SDK's sign-up event (the SDK is not to be had here).
 */
package com.kakao.ad.common.json;

public class SignUp {

    @Override
    public String toString() {
        return "SignUp";
    }
}
