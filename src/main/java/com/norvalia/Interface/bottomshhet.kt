/*
 * Declares a single callback with no arguments and no result for an implementer to supply.
 */
package com.norvalia.Interface

interface bottomshhet {
    fun onbottomsheetdialog()
}
