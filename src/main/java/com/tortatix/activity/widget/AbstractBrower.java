/*
 * Builds a browser view: a container layout holding a navigation bar, a BridgeWebView and an
 * ErrorView. The bar sits on one of four edges and the web content is laid out beside it.
 * Subclasses finish setup in initFinish and drive the page through the protected navigation,
 * styling and layout methods. The bar and the error view call back through the listener interfaces
 * this class implements. The web view and the error view share one layout params object, so
 * placing the bar positions both.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceManager;
import com.tortatix.activity.manager.ScreenManager;
import com.tortatix.jsbridge.BridgeWebView;

/**
 * 页面布局，包括导航条和webview
 */
public abstract class AbstractBrower extends RelativeLayout
    implements NavigationBar.NavListener, ErrorView.ErrorListener {
  /**
   * Created in init as a BridgeWebView. close removes it from the layout but keeps the reference,
   * so later calls still reach the detached view.
   */
  protected WebView mWebView;
  /**
   * Bar thickness in dp. It is converted to pixels and used as the bar's height on top or bottom,
   * and as its width on left or right.
   */
  private static final int NAV_HEIGHT = 45;     // 导航条高度
  // 导航条
  private NavigationBar mNavigation;
  // 网络没连接
  private ErrorView mNetErrorLayout;
  // webview相关的布局
  private RelativeLayout mWebLayout;
  // webview相关的布局相关参数
  private RelativeLayout.LayoutParams mWebLayoutParams;
  // 导航条相关布局
  private RelativeLayout.LayoutParams mNavLayoutParams;
  // webview相关的布局
  private RelativeLayout.LayoutParams mContentParams;

  public AbstractBrower(final Context context) {
    this(context, null);
  }

  public AbstractBrower(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public AbstractBrower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(final Context context) {

    // web相关的容器布局，其内的位置将由配置来决定
    mWebLayout = new RelativeLayout(context);
    // Starts by filling the parent. setWebSize and setWebPosition later change this same object,
    // and showErrorImage reads its width back.
    mWebLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // 网页区域默认设为全屏，但是如果使用配置的话，就显示其它位置上
    mWebLayoutParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
    mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    mWebLayout.setLayoutParams(mWebLayoutParams);
    // 背景设为白色
    mWebLayout.setBackgroundColor(android.graphics.Color.WHITE);
    addView(mWebLayout);

    // 导航条
    mNavigation = new NavigationBar(context);
    // A fixed id lets setNavPos add ABOVE, BELOW, LEFT_OF and RIGHT_OF rules that point at the
    // bar.
    ViewIds.setViewId(mNavigation, 10000);

    PLog.d("nav id = " + mNavigation.getId());

    int h = ScreenManager.getInstance().dpToPx(context, NAV_HEIGHT);
    mNavLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
    mNavigation.setNavListener(this);
    mWebLayout.addView(mNavigation);

    mWebView = new BridgeWebView(context);
    // 参数
    mContentParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // 默认位置
    mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    // Neither the bar params nor the content params are applied yet, so the bar, web view and
    // error view keep default layout until setNavPos or setNavDefault runs.
    mWebLayout.addView(mWebView);


    // 网络错误的提示页面
    mNetErrorLayout = new ErrorView(context);
    mNetErrorLayout.setListener(this);

    mWebLayout.addView(mNetErrorLayout);

    // Called from the constructor, so a subclass implementation runs before that subclass's own
    // field initializers and constructor body.
    initFinish();
  }

  abstract void initFinish();

  private void showToast(final String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
  }

  /**
   * 关闭窗口时调用
   */
  public void close() {
    if (mWebView != null) {
      // Replaces the page with a blank one and drops its history before the view is detached.
      mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      mWebView.clearHistory();

      mWebLayout.removeView(mWebView);
    }
  }

  /**
   * 回调JavaScript
   *
   * @param data 传递给js的字符串内容
   */
  public void executeJs(final String data) {
    if (mWebView != null) {
      // String.valueOf turns a null argument into the text null. The escaped text is wrapped in a
      // single-quoted literal passed to the page's nativeToJs function.
      String script = "nativeToJs('" + escapeJsString(String.valueOf(data)) + "');";

      // Above KITKAT the script runs through evaluateJavascript; older devices run it as a
      // javascript: URL.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
        mWebView.evaluateJavascript(script, null);
      } else {
        mWebView.loadUrl("javascript:" + script);
      }
    }
  }

  private static String escapeJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
          || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns the URL of the current back/forward history item, or null when there is no list or no
   * current item. Size, index and title are only logged.
   */
  protected String getCurrentUrl() {
    WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();

    if (webBackForwardList == null) {
      return null;
    }

    int size = webBackForwardList.getSize();
    int index = webBackForwardList.getCurrentIndex();
    String url = null;
    PLog.d("size = " + size + ", index =" + " " + index);
    WebHistoryItem item = webBackForwardList.getCurrentItem();

    if (item != null) {
      String title = item.getTitle();
      String originUrl = item.getOriginalUrl();
      url = item.getUrl();
      PLog.d("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
    }

    PLog.d("result = " + url);
    return url;
  }

  public WebView getWebView() {
    return mWebView;
  }


  /**
   * Returns whether a back step happened, so the caller can act when the history is exhausted.
   */
  protected boolean goBack() {
    boolean canBack = mWebView.canGoBack();

    if (canBack) {
      mWebView.goBack();
    }

    return canBack;
  }

  protected void goForward() {
    if (mWebView.canGoForward()) {
      mWebView.goForward();
    } else {
      showToast(ResourceManager.getString(getContext(), "pw_act_web_last_page"));
    }
  }

  protected void goReload() {
    if (mWebView != null) {
      mWebView.reload();
    }
  }


  /**
   * 恢复布局
   */
  protected void loadCorret() {
    // Undoes showErrorImage by showing the web view again and hiding the error view. loadUrl calls
    // it before each load.
    mWebView.setVisibility(View.VISIBLE);
    mNetErrorLayout.setVisibility(View.INVISIBLE);
  }

  public void loadUrl(String url) {
    loadCorret();
    mWebView.loadUrl(url);
  }

  protected void setNavBackground(String color) {
    try {
      mNavigation.setBackgroundColor(Color.parseColor(color));
    } catch (Exception e) {
      e.printStackTrace();
      PLog.e(e.toString());
    }
  }

  /**
   * 设置默认的导航条位置
   */
  protected void setNavDefault() {
    setNavPos("top");
  }

  /**
   * 设置导航样式
   */
  protected void setNavImage(int which, Bitmap bm) {

    if (bm == null) {
      PLog.w("bitmap is null!!!");
      return;
    }

    // BACKGROUND_IMAGE means background; other values are button indexes passed to the navigation bar.
    if (which == NavigationBar.BACKGROUND_IMAGE) {   // 背景图
      // A bitmap decoded from a nine-patch resource carries a chunk and is drawn stretched as a
      // nine-patch. Other bitmaps become a plain background, and below JELLY_BEAN they are
      // ignored.
      byte[] chunk = bm.getNinePatchChunk();
      PLog.d("isNinePatchChunk: " + NinePatch.isNinePatchChunk(chunk));

      if (NinePatch.isNinePatchChunk(chunk)) {
        NinePatchDrawable d = new NinePatchDrawable(bm, chunk, new Rect(), null);
        mNavigation.setBackgroundDrawable(d);
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          mNavigation.setBackground(new BitmapDrawable(bm));
        }
      }
    } else {   // 按钮图片
      mNavigation.setButtonImage(which, bm);
    }
  }

  /**
   * 设置导航条位置
   */
  protected void setNavPos(String pos) {
    // Each position builds new bar params NAV_HEIGHT thick on that edge and adds a rule placing
    // the content on the other side of the bar. An unrecognized or null position takes the top
    // layout.
    if ("bottom".equalsIgnoreCase(pos)) {
      int h = ScreenManager.getInstance().dpToPx(getContext(), NAV_HEIGHT);
      mNavLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
      mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      mContentParams.addRule(RelativeLayout.ABOVE, mNavigation.getId());
    } else if ("right".equalsIgnoreCase(pos)) {
      int w = ScreenManager.getInstance().dpToPx(getContext(), NAV_HEIGHT);
      mNavLayoutParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
      mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      mContentParams.addRule(RelativeLayout.LEFT_OF, mNavigation.getId());
    } else if ("left".equalsIgnoreCase(pos)) {
      int w = ScreenManager.getInstance().dpToPx(getContext(), NAV_HEIGHT);
      mNavLayoutParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
      mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      mContentParams.addRule(RelativeLayout.RIGHT_OF, mNavigation.getId());
    } else {  // default is "top"
      int h = ScreenManager.getInstance().dpToPx(getContext(), NAV_HEIGHT);
      mNavLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
      mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      mContentParams.addRule(RelativeLayout.BELOW, mNavigation.getId());
    }

    // The web view and the error view share mContentParams, so both fill the same area next to the
    // bar.
    mWebView.setLayoutParams(mContentParams);
    mNetErrorLayout.setLayoutParams(mContentParams);
    mNavigation.setLayoutParams(mNavLayoutParams);

    mNavigation.setDirection(pos);
  }

  /**
   * 设置进度条颜色
   */
  protected void setNavProgressColor(final String color) {
    mNavigation.setProgressStyle(color);
  }

  /**
   * 显示或者隐藏导航按钮
   */
  protected void setNavVisibility(boolean visible, int which) {
    // BACKGROUND_IMAGE hides or shows the whole bar; other values address a single button.
    if (which == NavigationBar.BACKGROUND_IMAGE) {  // all
      mNavigation.setVisibility(visible ? VISIBLE : GONE);
    } else {
      mNavigation.setButtonVisible(which, visible);
    }
  }

  public void setProgress(int progress) {
    mNavigation.setProgress(progress);
  }

  protected void setWebBackground(final String color) {
    PLog.d("webBgColor: " + color);
    // A null or empty color is ignored. An invalid one throws at the first parseColor, before any
    // view changes, and is only logged.
    if (TextUtils.isEmpty(color)) {
      return;
    }

    try {
      this.setBackgroundColor(Color.parseColor(color));
      if (mWebLayout != null) {
        mWebLayout.setBackgroundColor(Color.parseColor(color));
      }

      if (mWebView != null) {
        mWebView.setBackgroundColor(Color.parseColor(color));
      }
    } catch (Exception e) {
      e.printStackTrace();
      PLog.e(e.toString());
    }

  }

  /**
   * 设置web的位置，相对于左上角
   */
  public void setWebPosition(int l, int t) {
    // 确保值都是正整数
    if (l <= 0 || t <= 0) {
      return;
    }

    // The values are raw pixels used as margins from the parent's top-left corner. Zero or
    // negative values were rejected above, so a margin of 0 cannot be set here.
    mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

    mWebLayoutParams.leftMargin = l;
    mWebLayoutParams.topMargin = t;
    mWebLayout.setLayoutParams(mWebLayoutParams);
  }

  /**
   * 设置web大小
   */
  public void setWebSize(int w, int h) {
    // 确保值都是正整数
    if (w <= 0 || h <= 0) {
      return;
    }

    // Width and height arrive in dp: at density 2, setWebSize(300, 200) gives a 600 x 400 pixel
    // area.
    mWebLayoutParams.width = ScreenManager.getInstance().dpToPx(getContext(), w);
    mWebLayoutParams.height = ScreenManager.getInstance().dpToPx(getContext(), h);
    mWebLayout.setLayoutParams(mWebLayoutParams);
  }

  public void showErrorImage(int what) {
    // The area counts as full screen when its width is MATCH_PARENT or equals ScreenManager's
    // width, which is 0 until loadMetrics runs. After setWebSize(300, ...) at density 2, the width
    // is 600, which only matches a 600-pixel-wide screen.
    mWebView.setVisibility(INVISIBLE);
    // 判断网页区域是否全屏
    boolean isFullScreen =
        mWebLayoutParams.width == ScreenManager.getInstance().getWidth()
            || mWebLayoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT;
    PLog.d("isFullScreen = " + isFullScreen
        + ", width = " + ScreenManager.getInstance().getWidth() + ", " + mWebLayoutParams.width);
    mNetErrorLayout.showError(what, isFullScreen);
  }

}
