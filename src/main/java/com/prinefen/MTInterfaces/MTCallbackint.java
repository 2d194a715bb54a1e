/*
 * Callback contract that passes a single int to an implementing listener.
 */
package com.prinefen.MTInterfaces;

public interface MTCallbackint {
    public void callMethod(int Value);
}
