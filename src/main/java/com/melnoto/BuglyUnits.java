/*
 * Exposes one static method that takes a message id; its body is empty.
 */
package com.melnoto;

public class BuglyUnits {
    public static void bugCollector( String msgId){
    }
}
