/*
 * Declares one callback that takes five strings, any of which may be null.
 */
package com.norvalia.Interface

interface SelectedOperator {
    fun callMethod(orname: String?, serid: String?, oprid: String?, smscode: String?, planlink: String?)
}
