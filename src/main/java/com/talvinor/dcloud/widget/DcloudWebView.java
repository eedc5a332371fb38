/*
 * A WebView that applies fixed settings at construction and routes page events through its own
 * clients. The internal WebViewClient is installed with super.setWebViewClient, while the public
 * setWebViewClient only stores a user client that the internal one consults for page-finished and
 * URL-override events, so callers never replace the internal handling. The chrome client logs
 * console messages, shows alerts as toasts and hands file-chooser requests to an
 * OnShowFileChooserListener. clearCache and deleteFile remove the databases and directories the
 * settings point at.
 */
package com.talvinor.dcloud.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvinor.dcloud.DcloudApplication;
import com.talvinor.dcloud.util.DcloudLog;
import com.talvinor.dcloud.util.StringUtils;
import com.talvinor.dcloud.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Field;

public class DcloudWebView extends WebView
{
    private OnShowFileChooserListener fileChooserListener;

    /**
     * Set through setWebViewClient and cleared on detach; when null, the internal client handles
     * every event alone.
     */
    private WebViewClient userWebViewClient;

    public DcloudWebView(Context context)
    {
        this(context, null);
    }

    public DcloudWebView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DcloudWebView(Context context, AttributeSet attrs, int defStyle)
    {
        // The view is built on the application context, not the one passed in; only attrs and
        // defStyle come from the caller.
        super(context.getApplicationContext(), attrs, defStyle);

        // 更改设置
        initSettings();

        super.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (userWebViewClient != null)
                    userWebViewClient.onPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Every SSL error cancels the load, and a user client has no way to accept the
                // certificate instead.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean result = false;
                if (userWebViewClient != null)
                    result = userWebViewClient.shouldOverrideUrlLoading(view, url);

                // 外部已处理或空地址时返回外部结果，否则由本WebView加载
                if (result || StringUtils.isBlank(url))
                    return result;
                else
                    view.loadUrl(url);
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                DcloudLog.debug(consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                ToastUtil.show(message);
                // The alert is confirmed at once, so page script continues as soon as the toast
                // appears instead of waiting for a dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                if (fileChooserListener != null)
                {
                    fileChooserListener.onFileChooser(filePathCallback);
                    return true;
                }
                // With no listener, false tells WebView the request was not handled.
                return false;
            }

            // These overloads carry no @Override and pass single-Uri callbacks to the same
            // listener, so a listener may receive either ValueCallback<Uri[]> or
            // ValueCallback<Uri> and must check which before delivering results.
            public void openFileChooser(ValueCallback<Uri> valueCallback)
            {
                if (fileChooserListener != null)
                    fileChooserListener.onFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType)
            {
                if (fileChooserListener != null)
                    fileChooserListener.onFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture)
            {
                if (fileChooserListener != null)
                    fileChooserListener.onFileChooser(uploadFile);
            }
        });

        // 通过反射替换sConfigCallback中的WindowManager
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Runs after the clients are set; if the reflected fields are absent it has no effect.
        setConfigCallback(wm);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings()
    {
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(true);
        // This path must match the appCacheDir built in clearCache, which deletes it.
        String cacheDirPath = DcloudApplication.getInstance().getFilesDir().getAbsolutePath() + "/webcache";
        DcloudLog.info("cacheDirPath=" + cacheDirPath);
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        settings.setLoadWithOverviewMode(true);
        // Mixed content mode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void setConfigCallback(WindowManager windowManager)
    {
        try
        {
            // Walks private fields from mWebViewCore to mBrowserFrame to the static
            // sConfigCallback, reads it with a null receiver because it is static, then sets that
            // object's mWindowManager.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback)
            {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        }
        catch (Exception e)
        {
            // Any missing field or access error ends the attempt silently and leaves the view
            // usable.
            return;
        }
    }


    public void clearCache()
    {
        try
        {
            // Database deletion failures are printed and do not stop the directory cleanup below.
            DcloudApplication.getInstance().deleteDatabase("webview.db");
            DcloudApplication.getInstance().deleteDatabase("webviewCache.db");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        File appCacheDir = new File(DcloudApplication.getInstance().getFilesDir().getAbsolutePath() + "/webcache");
        DcloudLog.error("appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(DcloudApplication.getInstance().getCacheDir().getAbsolutePath() + "/webviewCache");
        DcloudLog.error("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists())
        {
            deleteFile(webviewCacheDir);
        }
        //删除AppCache 缓存目录
        if (appCacheDir.exists())
        {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes depth-first, removing a directory's contents before the directory itself, since
     * File.delete fails on a non-empty directory.
     */
    public void deleteFile(File file)
    {
        DcloudLog.info("delete file path=" + file.getAbsolutePath());
        if (file.exists())
        {
            if (file.isFile())
            {
                file.delete();
            }
            else if (file.isDirectory())
            {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
        else
        {
            DcloudLog.error("delete file no exists " + file.getAbsolutePath());
        }
    }


    @Override
    protected void onDetachedFromWindow()
    {
        // Goes through the overridden setWebViewClient, so it only drops the user client while the
        // internal client stays installed.
        setWebViewClient(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient)
    {
        this.userWebViewClient = webViewClient;
    }

    public void setOnShowFileChooser(OnShowFileChooserListener l)
    {
        this.fileChooserListener = l;
    }

    public interface OnShowFileChooserListener
    {
        void onFileChooser(ValueCallback valueCallback);
    }
}
