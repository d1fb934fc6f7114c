/*
 * Hosts a WebView built in code that loads the URL from the intent extras and exposes a JavaScript
 * bridge named BFGameJSPostObj. Through the bridge the page asks for the platform type, margins
 * and login info, opens or closes pages, reloads, and tracks its own layers. Replies go back by
 * running a named page callback through javascript: URLs on the UI thread. A page file input
 * stores its callback in filePathCk and calls openPermissions; a photo dialog then starts a
 * picker, and onActivityResult answers that callback and clears it. The layer id stack filled by
 * addLayer and removeLayer lets a back press close the newest page layer before the activity is
 * left.
 */
package cn.dravanor.game

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import cn.dravanor.game.activity.DravanorBaseFragmentActivity
import cn.dravanor.game.utils.DravanorStatusBarUtils
import cn.dravanor.game.utils.DravanorUtils
import cn.dravanor.game.utils.SoftKeyBoardListener
import cn.dravanor.game.view.DravanorSelectPhotoDialog
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.ArrayList

class DravanorShowWebActivity: DravanorBaseFragmentActivity() {

    /**
     * Loaded instead of the requested page whenever checkNetworkAvailable reports no network, both
     * at startup and on a reload request.
     */
    private val	errorUrl: String    = "file:///android_asset/error/index.html";
    private val	forumHost: String   = "dravanor.bilibili.com";//只向该域名的 https 页面提供登录信息

    /**
     * Content or file URI of the image the camera is told to write; onActivityResult hands it back
     * to the page for the camera request code.
     */
    private var  imageUri: Uri?                    = null;
    private var mPhotoPath: String?                = null;
    /**
     * Holds one pending request at a time: onShowFileChooser sets it, the dialog's dismiss
     * listener answers it with null, and onActivityResult answers it and then sets it to null.
     */
    private var  filePathCk: ValueCallback<Array<Uri>>?   = null;//图片上传回调

    /**
     * url is the page a reload returns to; token, uid and secret feed getLoginInfo and the extras
     * of pages opened from here.
     */
    private var  url: String?                      = null;
    private var  token: String?                    = null;
    private var  secret: String?                   = null;
    private var  forumId: String?                  = null;
    private var  uid: String?                      = null;

    /**
     * The two fields form a stack of page layer ids, written only on the UI thread because
     * addLayer and removeLayer post their work there and onBackPressed already runs there.
     */
    private var  isOpenLayer: Boolean              = false;
    private var  h5ViewIdList: ArrayList<String>   = ArrayList<String>();
    private var  webView: WebView?                 = null;

    /**
     * Request codes that onActivityResult uses to tell the gallery chooser result from the camera
     * result.
     */
    private val  FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2008;
    private val  FILE_CAMERA_RESULT_CODE_FOR_ANDROID_5  = 2009;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dravanor_show_web)
        // Extras are read before initWebView so the fields are set before the first page load
        // starts.
        uid     = intent.getStringExtra("uid");
        token   = intent.getStringExtra("token");
        url     = intent.getStringExtra("url");
        forumId = intent.getStringExtra("forumId");
        secret  = intent.getStringExtra("secret");
        initView()
        initWebView()
    }

    private fun initView(){
        // Registers the permission outcome with the base class; on success the photo source dialog
        // opens, on failure a toast asks for read permission.
        choosePicture(object : DravanorBaseFragmentActivity.CheckPermissions {
            override fun onFail() {
                Toast.makeText(this@DravanorShowWebActivity,"请打开本地读取权限", Toast.LENGTH_SHORT).show()
            }
            override fun onSuccess() {
                openSystemPhoto()
            }
        })
    }


    private fun initWebView(){
        webView = WebView(this);
        webView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // Returning true tells WebView the app will answer the callback itself; each new
                // file input replaces the stored callback.
                filePathCk = filePathCallback;
                openPermissions();
                return true;
            }
        })
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                view?.visibility = View.VISIBLE
                // setListener is called on every finished page load; on each keyboard show the
                // height is sent in dp to the page function callDravanorH5 as a JSON string in
                // single quotes, for example 840 px at density 2.625 becomes 320.
                SoftKeyBoardListener.setListener(this@DravanorShowWebActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        val current = webView
                        if(current != null) {
                            val json: JSONObject = JSONObject();
                            json.put("method", "keyboardHeight");
                            json.put("data", px2dip(height));
                            this@DravanorShowWebActivity.runOnUiThread(Runnable {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    //evaluateJavascript 方法是 Android 4.4 之后才添加出来的，低版本用 loadUrl
                                    current.evaluateJavascript("javascript:callDravanorH5('" + json + "')", null);
                                } else {
                                    current.loadUrl("javascript:callDravanorH5('" + json + "')");
                                }
                            });
                        }
                    }
                    override fun keyBoardHide(height: Int) {}
                })
            }



            //在加载网页之前就
            //已经返回true代码阻止程序加载网页
            //如果想正常加载网页返回false即可,
            //一般为了拦截一些东西就是要拦截处理,就返回true
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                return false;
            }
        })

        val webSettings = webView!!.settings;
        val userAgent = (
                webSettings.getUserAgentString() + ""
                );
        webSettings.setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page may not load http resources, which keeps the https check in
            // getLoginInfo meaningful for the whole page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // JavaScript must be on for the bridge; a text zoom of 100 keeps page fonts from following
        // the system font scale.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.cacheMode = WebSettings.LOAD_DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is added only on API 17 and later, where JavaScript sees only methods
            // marked @JavascriptInterface; on older versions the page gets no BFGameJSPostObj.
            webView!!.addJavascriptInterface(
                JsInterface(),
                "BFGameJSPostObj"
            );
        }
        webView!!.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // This local shadows the url field but reads the same extra.
        val url = intent.getStringExtra("url");
        if (url != null) {
            webView!!.loadUrl(url);
        }

        var webviewFrame = findViewById<FrameLayout>(R.id.webview_frame);
        webviewFrame.addView(webView);

        // With no network the error page load replaces the load that was just started.
        if(!checkNetworkAvailable(this)){
            webView!!.loadUrl(errorUrl);
        }
    }

    /**
     * Divides by display density and truncates toward zero, so 100 px at density 3.0 gives 33.
     */
    fun px2dip(pxValue: Int): Int {
        val scale: Float = resources.displayMetrics.density
        return (pxValue / scale).toInt()
    }

    /**
     * Bridge methods run on a WebView background thread, so every call that touches the WebView is
     * posted with runOnUiThread.
     */
    inner class JsInterface{
        @JavascriptInterface
        fun postMessage(json: String) {
            // Each message must be JSON with a string "type"; a missing key makes getString throw
            // out of postMessage, and an unknown type gets no reply.
            val jsonItem: JSONObject = JSONObject(json);
            val funcName: String    = jsonItem.getString("type");
            if ("getPlantformType" == funcName) {
                this@DravanorShowWebActivity.runOnUiThread{
                    webView?.loadUrl(
                        "javascript:" + jsonItem.getString("callback") + "(1)"
                    );
                };
                return;
            }

            if ("getPageConfig" == funcName) {
                // The status bar height is sent in dp, so 72 px at density 3.0 gives a marginTop
                // of 24; marginBottom is always 0.
                val top: Int    = DravanorStatusBarUtils.getStatusBarHeight(this@DravanorShowWebActivity);
                val m: JSONObject   = JSONObject();
                m.put("marginTop", px2dip(top));
                m.put("marginBottom", 0);

                this@DravanorShowWebActivity.runOnUiThread{
                    webView?.loadUrl(
                        "javascript:" + jsonItem.getString("callback") + "('" + m + "')"
                    );
                };
                return;
            }

            if ("getLoginInfo" == funcName) {
                // A null or blank uid answers with an empty string, so the page sees no login.
                if (uid.isNullOrBlank()) {
                    this@DravanorShowWebActivity.runOnUiThread{
                        webView?.loadUrl(
                            "javascript:" + jsonItem.getString("callback") + "('')"
                        );
                    };

                } else {
                    val m: JSONObject = JSONObject();
                    m.put("token", token);
                    m.put("uid", uid);
                    // For a token longer than 15 characters, characters 7 to 14 are taken, eight
                    // in all; a 20-character token gives indices 7 through 14, and a token of 15
                    // characters or fewer gives an empty string before hashing with secret.
                    val accessKey_s: String = if(token!!.length > 15) token!!.substring(7, 15) else "";

                    m.put("bf_accessKey", DravanorUtils.getMessageDigest(accessKey_s, secret));
                    this@DravanorShowWebActivity.runOnUiThread{
                        // The page check runs at reply time on the UI thread, so it judges
                        // whatever page is shown then; an http page or any other host receives an
                        // empty string.
                        val page = Uri.parse(webView?.url ?: "");
                        val trusted = "https" == page.scheme && forumHost == page.host;
                        webView?.loadUrl(
                            "javascript:" + jsonItem.getString("callback") + "('" + (if (trusted) m else "") + "')"
                        );
                    };
                }
                return;
            }

            if ("openPage" == funcName) {
                // Opens another instance of this activity; token and uid come from DravanorSdk
                // rather than this activity's fields, and forumId is not passed.
                val m: Intent = Intent();
                m.putExtra("url", jsonItem.getString("url"));
                m.putExtra("token", DravanorSdk.mToken);
                m.putExtra("uid", DravanorSdk.mUid);
                m.putExtra("secret", secret);
                m.setClass(
                    this@DravanorShowWebActivity,
                    DravanorShowWebActivity::class.java
                );
                startActivity(m);
                return;
            }

            if ("closePage" == funcName) {
                // When newUrl is given the new page is started first, then this one finishes, so
                // the new page takes its place.
                if (jsonItem.has("newUrl")) {
                    val m: Intent   = Intent();
                    m.putExtra("url", jsonItem.getString("newUrl"));
                    m.putExtra("token", DravanorSdk.mToken);
                    m.putExtra("uid", DravanorSdk.mUid);
                    m.putExtra("secret", secret);
                    m.setClass(
                        this@DravanorShowWebActivity,
                        DravanorShowWebActivity::class.java
                    );
                    startActivity(m);
                }
                finish();
                return;
            }

            if ("reload" == funcName) {
                val current = webView
                if (current != null) {
                    this@DravanorShowWebActivity.runOnUiThread{
                        // Relies on the url extra being present, since url is force-unwrapped when
                        // the network is available.
                        current.loadUrl(if(!checkNetworkAvailable(this@DravanorShowWebActivity)) errorUrl else url!!);
                    }
                }
                return;
            }

            if("addLayer" == funcName){
                this@DravanorShowWebActivity.runOnUiThread{
                    // Ids are appended in order and duplicates are kept, so ["a","a"] after one
                    // removeLayer of "a" still holds ["a"].
                    if(!isOpenLayer) isOpenLayer = true;
                    h5ViewIdList.add(jsonItem.getString("id"));
                }
                return;
            }

            if("removeLayer" == funcName){
                var layerId = jsonItem.getString("id");
                this@DravanorShowWebActivity.runOnUiThread{
                    if(h5ViewIdList.contains(layerId)){
                        h5ViewIdList.remove(layerId);
                    }
                    // Once the stack is empty, isOpenLayer is cleared so the next back press
                    // leaves the activity.
                    if(h5ViewIdList.size == 0){
                        isOpenLayer = false;
                    }
                }
            }
        }
    }

    private fun onenFileCamera(filePathCallback: ValueCallback<Array<Uri>>?) {
        filePathCk = filePathCallback;
        // A fresh file named by the current time in the external cache directory receives the
        // camera output.
        var file = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch ( e: IOException) {
            e.printStackTrace();
        }
        imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                "cn.dravanor.game.file.provider", file
            );
        } else {
            Uri.fromFile(file);
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FILE_CAMERA_RESULT_CODE_FOR_ANDROID_5);
    }

    private fun onenFilePhoto(filePathCallback: ValueCallback<Array<Uri>>?) {
        filePathCk = filePathCallback;
        // Restricts the request to openable image content and wraps it in a chooser; the result
        // comes back under the chooser request code.
        val i = Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.type = "image/*";
        // intent要尝试启动的Activity只有接收 CATEGORIES_OPENABLE类型的intent才会被启动。
        // 使用此过滤器筛选打开数据的可选项。
        // 系统会打开所有在数据提供方面和此过滤器兼容的可用Activity，为用户提供可供选择的器件

        val chooserIntent = Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    private fun openSystemPhoto(){
        // The camera listener only dismisses the dialog, the gallery listener starts the picker
        // with the pending callback, and the dismiss listener answers the page with null.
        val photoDialog = DravanorSelectPhotoDialog();
        photoDialog.show(getSupportFragmentManager());
        photoDialog.setOnCmeraLinsener(object : DravanorSelectPhotoDialog.OnCmeraLinsener {
            override fun onCallBack() {
                photoDialog.dismiss();
            }
        })

        // 从相册选择
        photoDialog.setOnPhotoLinsener(object : DravanorSelectPhotoDialog.OnPhotoLinsener {
            override fun onCallBack() {
                onenFilePhoto(filePathCk);
                photoDialog.dismiss();
            }
        })

        // 取消选择
        photoDialog.setOnDismissLinsener(object : DravanorSelectPhotoDialog.OnDismissLinsener {
            override fun onDismiss() {
                filePathCk!!.onReceiveValue(null);
                photoDialog.dismiss();
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On an OK result the camera branch returns the stored imageUri and the chooser branch
        // returns the picked URI as a one-element array, with an empty array when no URI is
        // available; any other result answers null, which the page takes as a cancel.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILE_CAMERA_RESULT_CODE_FOR_ANDROID_5) {
                if (imageUri != null) {
                    this@DravanorShowWebActivity.runOnUiThread{
                        if (filePathCk != null) {
                            val datas = arrayOf(imageUri!!);
                            filePathCk!!.onReceiveValue(datas);
                        }
                    }
                }else{
                    filePathCk?.onReceiveValue(arrayOf());
                }
            } else if ((requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) && (null != intent)) {
                val resultUri = data?.data;
                if (resultUri != null) {
                    filePathCk?.onReceiveValue(Array(1){resultUri});//回调上传
                }else{
                    filePathCk?.onReceiveValue(arrayOf());
                }
            }
        } else{
            filePathCk?.onReceiveValue(null);
        }
        // Clearing here lets the next file input start with a new callback.
        filePathCk = null;
    }

    override fun onBackPressed() {
        // With layers open, a back press sends the newest id to the page as removeLayer and pops
        // it: a stack [a, b] sends b, then a, and the third press leaves the activity.
        if(isOpenLayer && h5ViewIdList.size > 0){
            if (webView != null) {
                val json: JSONObject = JSONObject();
                json.put("method", "removeLayer");
                json.put("data", h5ViewIdList[h5ViewIdList.size - 1]);
                this@DravanorShowWebActivity.runOnUiThread {
                    webView!!.loadUrl("javascript:callDravanorH5('" + json + "')");
                }

                // 销毁当前layer
                h5ViewIdList.removeAt(h5ViewIdList.size - 1);
            }
        } else{
            super.onBackPressed();
        }
    }

    override fun onDestroy() {
        // The WebView is detached from its frame before clearHistory and destroy, so it is no
        // longer in the view tree when it is destroyed.
        var webviewFrame = findViewById<FrameLayout>(R.id.webview_frame);
        webviewFrame?.removeAllViews();

        if (webView != null) {
            webView!!.clearHistory();
            webView!!.destroy();
        }
        webView = null;
        super.onDestroy()
    }

}
