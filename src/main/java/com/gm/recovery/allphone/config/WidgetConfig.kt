package com.gm.recovery.allphone.config

/**
 * Settings of the home-screen widget: the percentage its first reading starts from.
 */
class WidgetConfig private constructor() {
    /**
     * A val with a fixed initial value, so it cannot change at runtime.
     */
    val basePercent: Int = 50

    companion object {
        private val INSTANCE = WidgetConfig()
        @JvmStatic
        fun getInstance(): WidgetConfig = INSTANCE
    }
}
