/*
 * Java-callable static wrappers that pass a string resource id or a text on to the
 * String.showToast extension, which uses a short duration by default.
 */
package cn.dravanor.game.view

import android.content.Context

class DravanorToastUtils {
    companion object{
        @JvmStatic
        fun toast(ctx: Context,resId: Int){
            ctx.getString(resId).showToast(ctx)
        }
        @JvmStatic
        fun toast(ctx: Context,msg:String){
            msg.showToast(ctx)
        }
    }
}
