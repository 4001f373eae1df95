/*
 * Supplies the activity theme, always the AppTheme style resource.
 */
package app.device

import com.gm.recovery.allphone.R

object ThemeConfig {
    @JvmStatic
    fun getTheme(): Int = R.style.AppTheme
}
