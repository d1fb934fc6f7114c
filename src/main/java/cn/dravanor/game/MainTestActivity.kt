/*
 * Test screen that sets up a no-title window with a light or translucent status bar, inflates its
 * layout and wires one button to DravanorSdk.openDravanorForum. The forum id comes from the text
 * field, or from a fixed id when that field is blank. The token, uid and secret are fixed strings
 * passed straight to the SDK.
 */
package cn.dravanor.game

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import cn.dravanor.game.utils.DravanorStatusBarUtils

class MainTestActivity : Activity() {

    val test_secret = "YOUR_SECRET"

    private fun initStatusBar(activity: Activity) {
        // On Lollipop and later the utility sets a light status bar; older versions only get the
        // translucent-status flag added to the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DravanorStatusBarUtils.setStatusBarLightMode(activity)
        } else {
            //透明状态栏兼容
            activity.window.run {
                val params = attributes
                params.flags =
                    params.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                // Reassigning attributes is what applies the changed flags to the window.
                attributes = params
            }
        }
    }

    private fun initView(){
        findViewById<Button>(R.id.open_web_btn).setOnClickListener {
            if(!findViewById<EditText>(R.id.forumId).text.toString().isBlank()){
                DravanorSdk.openDravanorForum(
                    findViewById<EditText>(R.id.forumId).text.toString(),
                    "01234567890123456789",
                    "YOUR_UID",
                    "YOUR_SECRET",
                    this@MainTestActivity
                )
            }else{
                DravanorSdk.openDravanorForum(
                    "471",
                    "01234567890123456789",
                    "YOUR_UID",
                    "YOUR_SECRET",
                    this@MainTestActivity
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initStatusBar(this)
        setContentView(R.layout.test)

        initView()
    }
}
