/*
 * Bottom-sheet style dialog with three actions (camera, photo and close), each forwarded to a
 * listener the host sets beforehand. onCreateDialog applies the theme and onCreateView inflates
 * the layout. onViewCreated sizes the window to full width at the bottom and wires the clicks, and
 * show adds the fragment through a transaction.
 */
package cn.dravanor.game.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.dravanor.game.R

class DravanorSelectPhotoDialog : DialogFragment() {
    private var onCmeraLinsener:OnCmeraLinsener?=null
    private var onPhotoLinsener:OnPhotoLinsener?=null
    private var onDismissLinsener:OnDismissLinsener?=null
    interface OnCmeraLinsener{
        fun onCallBack()
    }
    interface OnPhotoLinsener{
        fun onCallBack()
    }
    interface OnDismissLinsener{
        fun onDismiss()
    }
    fun setOnPhotoLinsener(onPhotoLinsener: OnPhotoLinsener){
        this.onPhotoLinsener = onPhotoLinsener
    }
    fun setOnDismissLinsener(onDismisslister:OnDismissLinsener){
        this.onDismissLinsener = onDismisslister
    }
    fun setOnCmeraLinsener(onCmeraLister:OnCmeraLinsener){
        this.onCmeraLinsener = onCmeraLister
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle runs before super so the Dialog that super builds uses the no-title style and
        // this theme.
        setStyle(STYLE_NO_TITLE,R.style.Dravanor_Dialog)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dravanor_select_photo,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            window?.apply {
                setGravity(Gravity.BOTTOM)
                decorView.setPadding(0,0,0,0)
                // Full width replaces the layout's own width, which is lost because the view is
                // inflated without a parent.
                attributes = attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION)
                // Back presses and outside touches no longer dismiss it, so closing depends on the
                // dismiss listener.
                this@DravanorSelectPhotoDialog.setCancelable(false)
            }
        }
        requireView().apply {
            findViewById<RelativeLayout>(R.id.open_camera).setOnClickListener {
                // The camera listener is optional; the photo and dismiss listeners below use !!
                // and must be set before the user taps.
                onCmeraLinsener?.apply {
                    onCallBack()
                }
            }
            findViewById<RelativeLayout>(R.id.open_photo).setOnClickListener {
                onPhotoLinsener!!.onCallBack()
            }
            findViewById<TextView>(R.id.close_it).setOnClickListener {
                onDismissLinsener!!.onDismiss()
            }
        }

    }

    fun show(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().apply {
            // commitAllowingStateLoss lets this run even after the host saved its state, at the
            // cost of losing the add if that state is later restored.
            add(this@DravanorSelectPhotoDialog,"DravanorSendCommentDialog")
        }.commitAllowingStateLoss()
    }
}
