/*
 * Stand-in for the Adbrix analytics SDK, whose client reports to the maker's servers and is not
 * to be had here. Each event is logged under the tag "AdBrixRm" with what the shell gave it.
 */
package com.igaworks.v2.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nothing is sent or stored here: login and logout leave no user id behind for later events, and
 * purchase and game events only become log lines built from their builders' fields. The Adbrix SDK
 * instead reports these events to its servers.
 */
public class AdBrixRm {
    static final String TAG = "AdBrixRm";

    public static void login(String userId) {
        Log.i(TAG, "login " + userId);
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public enum Currency {
        KR_KRW
    }

    public enum CommercePaymentMethod {
        MobilePayment
    }

    public static class AttrModel {
        private final Map<String, Object> attrs = new LinkedHashMap<>();

        public AttrModel setAttrs(String key, Object value) {
            attrs.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return attrs.toString();
        }
    }

    public static class GameProperties {
        public static class CharacterCreated {
            AttrModel attrModel;

            public CharacterCreated setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }

        public static class TutorialComplete {
            boolean isSkip;
            AttrModel attrModel;

            public TutorialComplete setIsSkip(boolean isSkip) {
                this.isSkip = isSkip;
                return this;
            }

            public TutorialComplete setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }

        public static class LevelAchieved {
            int level;
            AttrModel attrModel;

            public LevelAchieved setLevel(int level) {
                this.level = level;
                return this;
            }

            public LevelAchieved setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }
        }
    }

    public static class Game {
        public static void characterCreated(GameProperties.CharacterCreated event) {
            Log.i(TAG, "characterCreated " + event.attrModel);
        }

        public static void tutorialComplete(GameProperties.TutorialComplete event) {
            Log.i(TAG, "tutorialComplete isSkip=" + event.isSkip + " " + event.attrModel);
        }

        public static void levelAchieved(GameProperties.LevelAchieved event) {
            Log.i(TAG, "levelAchieved level=" + event.level + " " + event.attrModel);
        }
    }

    public static class CommerceProductModel {
        private String productId;
        private String productName;
        private double price;
        private Currency currency;
        private int quantity;

        public CommerceProductModel setProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public CommerceProductModel setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public CommerceProductModel setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        @Override
        public String toString() {
            return productId + "/" + productName + " " + price + " " + currency + " x" + quantity;
        }
    }

    public static class Common {
        public static void purchase(String orderId, ArrayList<CommerceProductModel> products, double orderSales,
                                    double discount, double deliveryCharge, CommercePaymentMethod paymentMethod) {
            Log.i(TAG, "purchase " + orderId + " " + products + " sales=" + orderSales + " discount=" + discount
                    + " delivery=" + deliveryCharge + " " + paymentMethod);
        }
    }
}
