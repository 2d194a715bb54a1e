/*
 * Keeps one shared, nullable PickerManager reference in a single process-wide instance.
 */
package com.garrolor

class GlobalHolder private constructor() {
    var pickerManager: PickerManager? = null

    companion object {
        @JvmStatic val instance = GlobalHolder()
    }
}
