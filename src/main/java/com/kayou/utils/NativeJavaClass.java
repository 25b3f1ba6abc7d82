package com.kayou.utils;

/**
 * The Java side of the game's native bridge. Its methods are implemented in the game's native
 * library, which the game loads and this repository does not hold.
 */
public class NativeJavaClass {

    public static native void emitLegendToPay(String payMsg, String payType);
}
