/*
 * A WebViewClient that hides the page behind a loading dialog while it loads and serves versioned
 * game resources from local files when their version matches a local map. The constructor takes
 * the given map or loads one, and reads the CDN base only when a map exists. For each request,
 * shouldInterceptRequest strips that base, splits off the "?v=" version, and compares it with the
 * map. A match streams the local file with a MIME type chosen from the resource type; anything
 * else goes to the network.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.velvonex.base.utils.GameResourceUtil;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.util.Map;

public class BaseWebViewClient extends WebViewClient {

    private final Context mContext;
    /**
     * Maps a resource path to its local version; when it is null, every request goes to the
     * network and baseCDNUrl is never used.
     */
    private final Map<String, String> mGameResHashMap;
    private String baseCDNUrl;

    public BaseWebViewClient(Context context, Map<String, String> map) {
        this.mContext = context;
        if (map == null) {
            this.mGameResHashMap = GameResourceUtil.gameResObjectToHashMap(context);
        } else {
            this.mGameResHashMap = map;
        }
        if (mGameResHashMap != null) {
            this.baseCDNUrl = GameResourceUtil.getBaseCDNUrl(context);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // The view stays invisible from page start until onPageFinished makes it visible again and
        // dismisses the loading dialog.
        webView.setVisibility(View.INVISIBLE);
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LoadingDialog.dismissLoadingDialog();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        Log.s("BaseWebViewClient url:" + url);

        if (mGameResHashMap == null) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        // 进行地址处理，拿到资源路径
        String resourcePathWithVersion = url.replace(baseCDNUrl, "");
        Log.e("resourcePathWithVersion:" + resourcePathWithVersion);
        // 判断出当前资源类型，用于确定返回给 WebView 的 mime 类型
        String resType = GameResourceUtil.getResTypeWithURL(url);
        // A URL without a "?v=" marker always goes to the network.
        if (resourcePathWithVersion.contains("?v=")) {
            // 1、分割url
            String[] urlList = resourcePathWithVersion.split("\\?v=");
            // 1.1 拿到资源路径
            String resourcePathWithName = urlList[0];
            // 1.2 版本号
            String resourceVersion = urlList[1];
            Log.e("resourceVersion:" + resourceVersion);
            // 2、根据资源路径，从容器中拿到对应的版本号
            String localGameResVersion = GameResourceUtil.getGameResVersion(mGameResHashMap, resourcePathWithName);
            Log.e("localGameResVersion:" + localGameResVersion);
            // A missing local version or a different one falls through to the network; only an
            // exact string match uses the local file.
            if (localGameResVersion != null && localGameResVersion.equals(resourceVersion)) {
                // 版本一致，拿本地资源
                InputStream localGameRes = GameResourceUtil.getLocalGameRes(mContext, resourcePathWithName);

                // Types other than html, jpg, png and js, such as css, are served as text/plain.
                String mime = "text/plain";

                if (resType.equals("html")) {
                    mime = "text/html";
                } else if (resType.equals("jpg")) {
                    mime = "image/jpeg";
                } else if (resType.equals("png")) {
                    mime = "image/png";
                } else if (resType.equals("js")) {
                    mime = "application/x-javascript";
                }
                Log.d("--------------------------------------------localGameRes:" + localGameRes);
                // Declares UTF-8 even for images and hands the local stream to the WebView as the
                // response body.
                return new WebResourceResponse(mime, "UTF-8", localGameRes);
            } else {
                // 版本不一致或者版本为空，走网络
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        } else {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

}
