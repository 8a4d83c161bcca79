package com.telmelio.luminousnewheights.imagepicker

/**
 * Holds the PickerManager of the pick in progress, so TempActivity can take it over.
 */
class GlobalHolder private constructor() {

    lateinit var pickerManager: PickerManager

    companion object {
        private val instance = GlobalHolder()

        @JvmStatic
        fun getInstance(): GlobalHolder = instance
    }
}
