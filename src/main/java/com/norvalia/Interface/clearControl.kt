/*
 * Declares two callbacks: onClearControl with no arguments, and selectCall with an int position.
 */
package com.norvalia.Interface

interface clearControl {
    fun onClearControl()
    fun selectCall(pos: Int)
}
