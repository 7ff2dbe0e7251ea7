/*
 * Hosts an H5 game in a web view. onCreate builds the layout with a full-screen splash image and a
 * loading dialog, then starts channel initialization. When the init callback reports flag 0, the
 * activity installs a page client and loads the game URL; on any other flag it shows a failure
 * dialog that can only exit. The page client hides the dialog, then removes and frees the splash
 * once a page finishes. Lifecycle and activity-result events go to the channel interface and the
 * web view, permission results go to the union SDK, and back presses go through the channel exit
 * flow.
 */
package com.galratro.h5shellsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;
import com.galratro.h5shellsdk.utils.DialogUtil;
import com.galratro.h5shellsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class H5GameActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Key of the manifest meta-data entry that getH5Address reads.
     */
    private static final String H5_ADDRESS = "ZK_H5_ADDRESS";
    private WebView mH5GameWebview;
    private Dialog loadingDialog;
    private ImageView splashView;
    private RelativeLayout h5Layout;
    /**
     * Codes for the static isInit field below. It starts at IS_NOT_INIT, and the channel init
     * callback sets INIT_SUCCESS on flag 0 or INIT_FAIL on any other flag; being static, it
     * belongs to the process rather than to one activity instance.
     */
    public static final int IS_NOT_INIT = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    // 初始化SDK状态标记
    public static int isInit = IS_NOT_INIT;

    private List<String> requiredPermissions = new ArrayList<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate");
        super.onCreate(savedInstanceState);
        Log.d("===H5game getStack", Log.getStackTraceString(new Throwable()));
        // Order matters: initView must create loadingDialog and find the web view before
        // initVariable shows the dialog and hands the view to the init callback.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LogUtil.d("onPause");
        super.onPause();
        // The channel SDK and the web view are told about pauses and resumes; the null check skips
        // the web view if the id lookup in initView found nothing.
        ChannelInterface.onPause(this);
        if (null != mH5GameWebview)
            mH5GameWebview.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtil.d("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Applied on every resume, so full-screen mode is restored when the user comes back from
        // another screen.
        hideBottomUIMenu();
        LogUtil.d("onResume");
        super.onResume();
        ChannelInterface.onResume(this);
        if (null != mH5GameWebview)
            mH5GameWebview.onResume();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
        if (null != mH5GameWebview)
            mH5GameWebview.destroy();
        // Ends the whole process after the web view is destroyed, so static state such as isInit
        // starts fresh on the next launch.
        System.exit(0);
    }

    private void showExitDialog() {
        new AlertDialog.Builder(H5GameActivity.this).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setMessage("确定要退出游戏吗?").create().show();
    }

    /**
     * Shown when channel init fails; its only button finishes the activity, and because it cannot
     * be cancelled, back presses and outside taps leave it open.
     */
    private void showInitFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(H5GameActivity.this);
        /* 此处不能取消 */
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setMessage("初始化失败").create().show();
    }

    //获取manifest中H5_ADDRESS的值
    public String getH5Address() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // Returns the string form of the meta-data value. A missing key gives the text "null"
            // from String.valueOf, while a null metaData bundle throws and is caught, so the
            // method returns null.
            return String.valueOf(info.metaData.get(H5_ADDRESS));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GameId meta-data not found: " + e.getMessage());
        }
        return null;
    }

    /**
     * 隐藏底部虚拟按键
     */
    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower
            // api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onStart() {
        LogUtil.d("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d("onStop");
        super.onStop();
    }

    /**
     * 初始化控件<br/>
     * Ps:在此方法中完{@link View#findViewById(int)}操作
     */
    private void initView() {
        // 设置背景透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The layout, drawable and view ids are looked up through UIManager by name strings rather
        // than by generated resource constants.
        setContentView(UIManager.getLayout(this, "zk_activity_h5_wv"));
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashView.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(this, "zk_h5_loaded")));
        h5Layout = findViewById(UIManager.getID(this, "h5layout"));
        // The splash is added after inflation with MATCH_PARENT in both directions, so it fills
        // h5layout and draws above the layout's inflated children until onPageFinished removes it.
        h5Layout.addView(splashView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This cast requires the wv_h5 view to be an H5GameWebview; any other view type would
        // throw ClassCastException here.
        mH5GameWebview = (H5GameWebview) findViewById(UIManager.getID(this, "wv_h5"));
        // The dialog is created here but first shown in initVariable.
        loadingDialog = DialogUtil.createDialog(this, false, "加载中...");
    }

    /**
     * 初始化监听<br/>
     * Ps:对各种控件监听的初始化
     */
    private void initListener() {

    }

    /**
     * 初始化变量<br/>
     * Ps:对除上下文环境{@link Context}、控件{@link View}、引用{@link Intent}以外的变量进行初始化
     */
    private void initVariable() {
        LogUtil.d("init");
        // The dialog is shown before init starts, and each branch of the callback is responsible
        // for hiding it again.
        loadingDialog.show();
        ChannelInterface.init(this, true, new IDispatcherCb() {

            @Override
            public void onFinished(int cbflag, JSONObject cbparam) {
                // A cbflag of 0 counts as success, and any other value takes the failure branch.
                if (cbflag == 0) {
                    LogUtil.d("init 初始化成功");
                    // The page client is installed only after successful init, so page events and
                    // the splash cleanup cannot happen before then.
                    mH5GameWebview.setWebViewClient(new WebViewClient() {
                        // 网页开始加载
                        @Override
                        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                            super.onPageStarted(webView, url, bitmap);
                            // Every page load, including navigations routed through
                            // shouldOverrideUrlLoading, shows the dialog again.
                            loadingDialog.show();
                        }

                        // 网页加载完成
                        @Override
                        public void onPageFinished(WebView webView, String url) {
                            super.onPageFinished(webView, url);
                            // Cleanup runs only while the dialog is showing. On later page
                            // finishes the splash is already detached and its bitmap already
                            // cleared, so the null and recycled checks prevent a second recycle.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.hide();
                                loadingDialog.dismiss();
                                // 移除splashView
                                h5Layout.removeView(splashView);
                                Drawable drawable = splashView.getDrawable();
                                if (drawable instanceof BitmapDrawable) {
                                    // The image is cleared from the view before recycling so that
                                    // the view never draws a recycled bitmap, and the pixel memory
                                    // is freed at once.
                                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                                    if (bmp != null && !bmp.isRecycled()) {
                                        // 置空图片源
                                        splashView.setImageBitmap(null);
                                        // 释放图片所占用的内存
                                        bmp.recycle();
                                    }
                                }
                            }

                        }
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Every navigation is loaded in this same web view, and returning true
                            // marks the URL as handled here.
                            view.loadUrl(url);
                            return true;
                        }
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                       SslError error) {
                            handler.cancel();// 证书校验失败时取消加载

                        }
                    });
                    // The URL is loaded only after the client is set, so this first load also
                    // drives the dialog and removes the splash.
                    mH5GameWebview.loadUrl("https://h5.example/tjqy/xsfy.html?gid=113&pid=428&chlid=39&chl_slug=tjqy_mir&slug=YOUR_SLUG");
                    isInit = INIT_SUCCESS;
                } else {
                    // The dialog is dismissed only if it is still showing.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.hide();
                        loadingDialog.dismiss();
                    }
                    LogUtil.d("init 初始化失败");
                    showInitFailedDialog();
                    isInit = INIT_FAIL;
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly: the channel exit flow decides. Only callback
        // flag 1 calls finish, which leads to onDestroy and the process exit.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int cbflag, JSONObject cbparam) {
                if(cbflag == 1)
                    finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after super so the channel SDK can handle results of activities it
        // started from here.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LogUtil.d("onCreate "+ savedInstanceState.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("onSaveInstanceState "+ outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("onRestoreInstanceState "+ savedInstanceState.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to the union SDK rather than handled in this activity.
        UnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
