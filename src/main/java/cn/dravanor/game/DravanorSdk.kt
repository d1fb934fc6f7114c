/*
 * Opens the forum web screen. Any blank argument is rejected with a short toast. Otherwise the
 * arguments and a page address built from the forum id go into an Intent, and
 * DravanorShowWebActivity is started with it.
 */
package cn.dravanor.game

import android.content.Context
import android.content.Intent
import android.widget.Toast

class DravanorSdk {

    companion object {
        /**
         * These static, mutable fields stay null until the first call that passes validation.
         */
        var mToken: String? = null
        var mUid: String? = null
        @JvmStatic
        fun openDravanorForum(
            forumId: String,
            token: String,
            uid: String,
            secret: String,
            context: Context,
        ) {
            if (forumId.isBlank() ||
                token.isBlank() ||
                uid.isBlank() ||
                secret.isBlank()
            ) {
                Toast.makeText(context,"参数不能有空值",Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent()
            intent.setClass(context, DravanorShowWebActivity::class.java)
            intent.putExtra("url", "https://dravanor.bilibili.com/h5/game/$forumId")
            intent.putExtra("forumId", forumId)
            intent.putExtra("token", token)
            intent.putExtra("uid", uid)
            intent.putExtra("secret", secret)
            context.startActivity(intent)

            // These are stored only after startActivity, so a rejected call leaves earlier values
            // in place.
            mUid = uid
            mToken = token
        }
    }

}
