/*
 * Base FragmentActivity that gives subclasses a no-title window with a light or translucent status
 * bar, a connectivity check and a storage-permission flow. For the permission flow, a subclass
 * first stores a CheckPermissions callback through choosePicture, then calls openPermissions to
 * request read and write external storage. The system answer arrives in
 * onRequestPermissionsResult, which reports onFail if any permission was denied and onSuccess
 * otherwise. The callback is the only state these steps share.
 */
package cn.dravanor.game.activity

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import cn.dravanor.game.utils.DravanorStatusBarUtils

open class DravanorBaseFragmentActivity : FragmentActivity(){

    /**
     * Set by choosePicture and read when the permission result arrives; if it is still null then,
     * the result is dropped without notice.
     */
    private var checkPermissions: CheckPermissions?=null

    private fun initStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DravanorStatusBarUtils.setStatusBarLightMode(activity)
        } else {
            //透明状态栏兼容
            activity.window.run {
                val params = attributes
                params.flags =
                    params.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                attributes = params
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initStatusBar(this)
    }

    /**
     * 判断网络是否可用
     */
    fun checkNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.allNetworkInfo

        // Returns true at the first network that is connected and of Wi-Fi or mobile type; for
        // example, a device whose only connected link is Ethernet gets false.
        if (info != null) {
            for (i in info.indices) {
                if (info[i].state == NetworkInfo.State.CONNECTED) {
                    if (info[i].type == ConnectivityManager.TYPE_WIFI) {
                        return true
                    } else if (info[i].type == ConnectivityManager.TYPE_MOBILE) {

                        return true
                    }
                }
            }
        }

        return false
    }

    interface CheckPermissions {
        fun onSuccess()
        fun onFail()
    }

    open fun choosePicture(callback:CheckPermissions){
        checkPermissions = callback
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when(requestCode){
            DRAVANOR_PERMISSIONS_CODE ->{
                var hasPermissionDismiss = false
                // A single PERMISSION_DENIED entry marks failure; an empty grantResults leaves the
                // flag false, so onSuccess is reported.
                for (value in grantResults) {
                    //判断是否所有的权限都已经授予了
                    if (value == PackageManager.PERMISSION_DENIED) {
                        hasPermissionDismiss = true
                        break
                    }
                }
                checkPermissions?.apply {
                    if(hasPermissionDismiss){
                        onFail()
                    }else{
                        onSuccess()
                    }
                }
            }
        }

    }

    fun openPermissions(){
        //验证是否许可权限
        verifyStoragePermissions()
    }
    fun verifyStoragePermissions() {
        val permission = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ActivityCompat.requestPermissions(this, permission, DRAVANOR_PERMISSIONS_CODE)
    }
    /**
     * Request code shared by the request and the result handler; results with other codes are
     * ignored.
     */
    private val DRAVANOR_PERMISSIONS_CODE = 1234
}
