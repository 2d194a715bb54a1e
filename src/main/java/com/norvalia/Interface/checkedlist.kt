/*
 * Declares one callback that hands an ArrayList of strings to the implementer's run.
 */
package com.norvalia.Interface

interface checkedlist {
    fun run(list: ArrayList<String>)
}
