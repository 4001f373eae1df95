package app.danmu.bullet

import androidx.annotation.DrawableRes

/**
 * One barrage line: its text, its kind (0 = plain) and the avatar drawn before the text.
 */
class BulletItem(val text: String, val type: Int, @DrawableRes val avatar: Int)
