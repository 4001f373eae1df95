/*
 * Splash screen fragment that inflates the splash layout and uses the canJump flag to decide when
 * to ask its host, which must implement SplashCallBack, to open the main screen.
 */
package com.gm.recovery.allphone.ui.splash.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.ui.splash.SplashCallBack

class SdFragment : Fragment(){
    /**
     * Set in onAttach and cleared in onDetach, so goMain is not delivered once the fragment has
     * left its host.
     */
    private var mListener: SplashCallBack?=null
    var canJump = false
    /**
     * Two-step gate: the first call only arms canJump, and a call made while it is already true
     * calls goMain.
     */
    private fun next(){
        if(canJump){
            mListener?.goMain()
        }else{
            canJump=true
        }
    }
    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement SplashCallBack fails at attach time with a
        // RuntimeException, not later when goMain is needed.
        if (context is SplashCallBack) {
            mListener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement SplashCallBack"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Disarming on pause means the next resume starts the gate over instead of jumping.
        canJump = false
    }
    override fun onResume() {
        super.onResume()
        if(canJump){
            next()
        }
        canJump=true
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchSplashAd()
    }
    private fun fetchSplashAd() {


    }

}
