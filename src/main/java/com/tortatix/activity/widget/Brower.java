/*
 * Wraps the base browser view with page-load error tracking and a configurable navigation bar.
 * loadUrl first decodes a Base64 barStyle query parameter into bar position, colours, button
 * images and visibility. It then loads the page or, when offline, shows the error view. WebView
 * callbacks pass progress to the bar and report failures from trusted domains through
 * loadUrlException, which sets isLoadException; onPageFinished waits 200 ms and restores the page
 * only if no failure was flagged in that time. Bar and error-view events become goBack, goForward,
 * reload or calls to the registered BrowerListener.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceManager;
import com.tortatix.activity.models.BarStyle;
import com.tortatix.activity.security.Base64Util;
import com.tortatix.activity.security.DomainChecker;
import com.tortatix.activity.upload.HttpRequest;
import com.tortatix.activity.upload.HttpCallback;

public class Brower extends AbstractBrower {

  /**
   * Last URL passed to loadUrl; reload falls back to it when the WebView reports no current URL.
   */
  private String mUrl;

  /**
   * Set by loadUrlException and cleared by reload, onBack and onFront. The delayed check in
   * onPageFinished reads it, so an error reported shortly after the page finishes still stops the
   * restore.
   */
  private boolean isLoadException = false;

  private BrowerListener mOnBrowerListener;

  public Brower(Context context) {
    this(context, null);
  }

  public Brower(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public Brower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * A missing or empty barStyle falls back to a fixed default encoded value; the literal text
   * "null" does the same but also shows the bad-parameter toast. A decoding exception shows the
   * toast, applies the default bar and returns without touching images or colours. If the decoded
   * text gives no JSON object, the toast is shown but the BarStyle getters are still applied.
   */
  private void parseBarStyle(String url) {
    String barStyle = DomainChecker.getUrlParameter(url, "barStyle");
    PLog.d("barStyle = " + barStyle);
    if (TextUtils.isEmpty(barStyle)) {
      barStyle = "e30=";
    }

    if ("null".equals(barStyle)) {
      showErrorParams();
      barStyle = "e30=";
    }

    String styleJson;
    try {
      styleJson = Base64Util.decodeBase64(barStyle);
    }catch (Exception e) {
      PLog.e(e.getMessage());
      showErrorParams();
      setNavDefault();
      return;
    }

    PLog.d("styleJson = " + styleJson);
    BarStyle style = new BarStyle(styleJson);
    if (style.getJsonObject() == null) {
      showErrorParams();
    }

    PLog.d("style = " + style.toString());
    setNavPos(parseDirection(style.getPos()));
    setNavBackground(style.getBgColor());

    // Each image is fetched asynchronously and applied only when its URL is valid and the network
    // is up; otherwise the default icon stays.
    setNavImage(NavigationBar.BACKGROUND_IMAGE, style.getBgImg());
    setNavImage(NavigationBar.BACK_BTN_IMAGE, style.getBackImg());
    setNavImage(NavigationBar.FORWARD_BTN_IMAGE, style.getForwardImg());
    setNavImage(NavigationBar.REFRESH_BTN_IMAGE, style.getRefreshImg());
    setNavImage(NavigationBar.OUTSIDE_BTN_IMAGE, style.getBrowserImg());
    setNavImage(NavigationBar.CLOSE_BTN_IMAGE, style.getCloseImg());

    // A state counts as on only when it is exactly "1"; any other value, including null, hides the
    // item.
    setNavVisibility("1".equals(style.getBarState()), NavigationBar.BACKGROUND_IMAGE);

    setNavVisibility("1".equals(style.getRefreshState()), NavigationBar.REFRESH_BTN_IMAGE);

    setNavVisibility("1".equals(style.getBrowserState()), NavigationBar.OUTSIDE_BTN_IMAGE);

    setNavProgressColor(style.getProgressColor());

    setWebBackground(style.getWebBgColor());
  }

  /**
   * Matches case-insensitively and returns lowercase, e.g. "LEFT" gives "left", while null or
   * "middle" gives "top".
   */
  private String parseDirection(String pos) {
    if ("top".equalsIgnoreCase(pos)) {
      return "top";
    }else if ("bottom".equalsIgnoreCase(pos)) {
      return "bottom";
    }else if ("left".equalsIgnoreCase(pos)) {
      return "left";
    }else if ("right".equalsIgnoreCase(pos)) {
      return "right";
    }

    return "top";
  }

  /**
   * Does nothing until a URL has been loaded. The work is posted so it runs on the view's UI
   * thread. When offline it shows the error image; when getCurrentUrl is non-empty it uses the
   * base goReload; only otherwise is mUrl loaded again, which also re-applies its bar style.
   */
  private void reload() {
    if (TextUtils.isEmpty(mUrl)) {
      return;
    }

    post(new Runnable() {
      @Override
      public void run() {
        isLoadException = false;

        PLog.d("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
        if (!DomainChecker.isNetworkAvailable(getContext())) {
          showErrorImage(-1);
        }
        else if (!TextUtils.isEmpty(getCurrentUrl())) {//当前可能加载异常
          Brower.super.goReload();
        }
        else if (!TextUtils.isEmpty(mUrl)) {//url非空则可以重新加载
          loadUrl(mUrl);
        }
      }
    });
  }

  /**
   * Skips invalid URLs and offline state. The bitmap arrives in a callback, and the post passes it
   * to the base class's setNavImage on the view's UI thread; failures are only logged, so the
   * current icon stays.
   */
  private void setNavImage(final int tag, final String url) {
    PLog.d("tag = " + tag + ", url = " + url);
    if (!DomainChecker.isValidUrl(url)
        || !DomainChecker.isNetworkAvailable(getContext())) {
      return;
    }

    HttpRequest.loadBitmapAsync(url, new HttpCallback<Bitmap>() {
      @Override
      public void onSuccess(final Bitmap bitmap) {
        post(new Runnable() {
          @Override
          public void run() {
            Brower.super.setNavImage(tag, bitmap);
          }
        });
      }

      @Override
      public void onFailure(Throwable throwable) {
        PLog.e("onError: url = " + url + ", throwable = " + throwable.toString());
      }
    });
  }

  /**
   * Console, alert and confirm messages are logged and then left to the default WebChromeClient
   * handling; progress updates drive the navigation bar.
   */
  private void setWebChromeClient() {
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        PLog.d("[" + consoleMessage.messageLevel().name()
            + ":" + consoleMessage.sourceId()
            + "(" + consoleMessage.lineNumber() + ")]"
            + consoleMessage.message());

        return super.onConsoleMessage(consoleMessage);
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        PLog.d("url: " + url + ", message: " + message);
        return super.onJsAlert(view, url, message, result);
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        PLog.d("url: " + url + ", message: " + message);
        return super.onJsConfirm(view, url, message, result);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        PLog.v("progress: " + newProgress);
        setProgress(newProgress);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The error callback that takes a WebResourceError exists only from API 23, so older
        // devices detect failed pages by title. A title containing "404", "500" or "Error", or
        // equal to the fixed not-found title, flags a load exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          PLog.e("title = " + title);
          if (title.contains("404") || title.contains("500") || title.contains("Error") || title.equals("找不到网页")) {
            loadUrlException();
          }
        }
      }
    });
  }

  private void setWebViewClient() {
    mWebView.setWebViewClient(new WMWebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Brower.this.onPageFinished();
      }

      @RequiresApi(api = Build.VERSION_CODES.M)
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        int errorCode = error.getErrorCode();//包含主frame在内，所有资源加载错误都会进入
        String errorUrl = request.getUrl().toString();

        // Because subresources also arrive here, errors from domains DomainChecker rejects are
        // ignored, so a third-party failure does not replace the page.
        if (!DomainChecker.isTrustedDomain(errorUrl)) {
          return;
        }

        // Only host-lookup, connection, timeout and proxy-authentication failures count; a
        // host-lookup failure for exactly the bridge URL shown is excluded.
        if ((errorCode == ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(errorUrl))
            || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT
            || errorCode == ERROR_PROXY_AUTHENTICATION) {

          loadUrlException();
        }
      }

      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int code = errorResponse.getStatusCode();
        PLog.e("statusCode == " + code);
        // Integer division keeps only 4xx and 5xx: 404 / 100 is 4, while 302 / 100 is 3 and is
        // ignored.
        if (code / 100 > 3) {//服务器状态码异常
          String errorUrl = request.getUrl().toString();
          PLog.e("url = " + errorUrl);
          if (!DomainChecker.isTrustedDomain(errorUrl)) {
            return;
          }

          loadUrlException();
        }
      }
    });
  }

  private void showErrorParams() {
    Toast.makeText(getContext(), ResourceManager.getString(getContext(), "pw_act_error_param"), Toast.LENGTH_SHORT).show();
  }

  @Override
  void initFinish() {
    setWebViewClient();
    setWebChromeClient();
  }

  /**
   * The bar style is taken from the new URL before loading. When offline, the bar background is
   * hidden and the error view shown instead; mUrl is stored either way so Retry or Refresh can
   * load it later.
   */
  @Override
  public void loadUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      parseBarStyle(url);
    }

    this.mUrl = url;

    boolean isNetOk = DomainChecker.isNetworkAvailable(getContext());
    PLog.d("url = " + url + ", isNetOk = " + isNetOk);
    if (isNetOk) {
      super.loadUrl(url);
    } else {
      setNavVisibility(false, NavigationBar.BACKGROUND_IMAGE);
      loadUrlException();
    }
  }

  /**
   * Public, so the host can force the error state; the flag keeps a pending onPageFinished check
   * from restoring the page.
   */
  public void loadUrlException() {
    isLoadException = true;
    super.showErrorImage(NavigationBar.BACKGROUND_IMAGE);
  }

  /**
   * Clears the error flag so the earlier page's onPageFinished can restore it; the goBack result
   * tells the bar whether to show the first-page toast.
   */
  @Override
  public boolean onBack() {
    isLoadException = false;
    return goBack();
  }

  public void onClose() {
    if (mOnBrowerListener != null) {
      mOnBrowerListener.onBrowerClose();
    }
  }

  @Override
  public void onErrorClose() {
    onClose();
  }

  @Override
  public void onFront() {
    isLoadException = false;
    goForward();
  }

  @Override
  public void onNavClose() {
    onClose();
  }

  @Override
  public void onOutBrower() {
    if (mOnBrowerListener != null) {
      mOnBrowerListener.onBrowerOutside(getCurrentUrl());
    }
  }

  /**
   * Runs after each finished load, and error callbacks can arrive after it; the delay gives them
   * time to set the flag.
   */
  public void onPageFinished() {
    PLog.d("isLoadException = " + isLoadException);
    //延迟200ms，若期间未出现加载异常则恢复页面
    postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isLoadException) {
          loadCorret();
        }
      }
    }, 200);
  }

  /**
   * The Refresh button and the error view's Retry both go through reload.
   */
  @Override
  public void onRefresh() {
    PLog.d("onRefresh: " + mUrl);
    reload();
  }

  @Override
  public void onReload() {
    PLog.d("onReload: " + mUrl);
    reload();
  }

  /**
   * Holds a single listener; passing null stops close, outside and background notifications.
   */
  public void setOnBrowerListener(BrowerListener listener) {
    this.mOnBrowerListener = listener;
  }

  /**
   * Passes each web background colour to the listener so the host can match it, e.g. when
   * parseBarStyle applies webBgColor.
   */
  @Override
  protected void setWebBackground(String color) {
    super.setWebBackground(color);
    if (mOnBrowerListener != null) {
      mOnBrowerListener.onBackgroundChange(color);
    }
  }

  /**
   * 监听浏览器行为
   */
  public interface BrowerListener {
    void onBrowerClose();
    void onBrowerOutside(String url);
    void onBackgroundChange(String color);
  }
}
