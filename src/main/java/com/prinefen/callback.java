/*
 * Single-method hook that hands a response string to its implementer.
 */
package com.prinefen;

public interface callback {
    void run(String response);
}
