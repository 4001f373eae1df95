/*
 * A progress dialog, shown as a fragment, with one message line. show records the message and
 * cancelable flag, removes this instance at once, and then adds it again under the tag
 * progressDialogFragment. onViewCreated later puts the stored message into tvMessage. show and
 * dismiss both hold DIALOG_LOCK and update isShown. Both use the state-loss-allowing fragment
 * calls, so they can still run after the host activity's state is saved.
 */
package com.gm.recovery.allphone.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.gm.recovery.allphone.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * Lock for isShown and the add and remove transactions in show and dismiss; each dialog has
     * its own lock, so it only orders calls on that dialog.
     */
    private val DIALOG_LOCK = Any()
    private var isShown = false
    /**
     * Message resource set by the last show call; when it is null, onViewCreated falls back to
     * R.string.loading_text.
     */
    private var messageResId: Int? = null
    companion object{
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)

        val messageResId = messageResId ?: R.string.loading_text
        tvMessage.text = getString(messageResId)
    }
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            try {
                // isShown becomes false only if the dismissal succeeds; if it throws, isShown
                // stays true.
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (e: Exception) {
                isShown = true
            }
        }
    }

    fun show(manager: FragmentManager, messageResId: Int, cancelable: Boolean = false) {
        this.messageResId = messageResId
        this.isCancelable = cancelable
        synchronized(DIALOG_LOCK) {
            // Removing synchronously first leaves isAdded false below, so this instance is never
            // added twice, and a dialog shown before is added again with the new message.
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.remove(this)
            transaction.commitNowAllowingStateLoss()
            isShown = false
            if (!isShown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val transaction: FragmentTransaction = manager.beginTransaction()
                        transaction.add(0, this, "progressDialogFragment")
                        transaction.commitNowAllowingStateLoss()
                        isShown = true
                    }
                } catch (e: Exception) {
                    isShown = false
                }
            }
        }
    }

}
