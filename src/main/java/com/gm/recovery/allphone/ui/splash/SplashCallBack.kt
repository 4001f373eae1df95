/*
 * Splash callback: implementers must supply goMain, while onLoadSuccess and onLoadFail default to
 * doing nothing.
 */
package com.gm.recovery.allphone.ui.splash

interface SplashCallBack {
    fun goMain()

    fun onLoadSuccess() {

    }
    fun onLoadFail() {

    }

}
