/*
 * Stand-in for the Kakao ad tracker SDK's product (the SDK is not to be had here).
 */
package com.kakao.ad.common.json;

public class Product {
    public String name;
    public int quantity;
    public double price;

    @Override
    public String toString() {
        return name + " x" + quantity + " " + price;
    }
}
