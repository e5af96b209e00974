/*
 * Shows a web page in a WebView under a title bar, with a progress bar and an error/retry view.
 * onInitData picks the help, terms or privacy URL from SdkSession according to the show type in
 * the arguments, and setViews configures the WebView and loads it. The WebViewClient keeps mUrl
 * pointed at the last followed link so that retry reloads it. isReceiveError is set by
 * showErrorView and cleared by loadUrl; it controls whether the page title is shown and whether
 * analytics events are recorded as "success" or "failed". Back navigates the WebView history
 * before leaving the fragment.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class FragmentTitleWebView extends BaseLanguageFragment {


    /**
     * Prefix for every log line written by this class.
     */
    public static final String TAG = "---FragmentTitleWebView---";
    /**
     * Argument key holding one of the four show-type constants below.
     */
    public static final String WEBVIEW_SHOW_TYPE = "webview_show_type";
    /**
     * The help type is the only one that shows the help title, lets the WebView handle link
     * loading through super, and records recordOpenHelp.
     */
    public static final int USER_HELP_VIEW = 1001;
    public static final int USER_PROTOCOL_VIEW = 1002;
    /**
     * LOGIN_PRIVACY_VIEW and LOGIN_PROTOCOL_VIEW behave the same way: both load the privacy URL
     * and record recordOpenTermsWhenLogin.
     */
    public static final int LOGIN_PRIVACY_VIEW = 1003;
    public static final int LOGIN_PROTOCOL_VIEW = 1004;

    private int showType;

    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView mWebView;

    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar mProgressBar;

    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout mErrorView;

    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button mRetryBtn;


    /**
     * The starting URL, overwritten on each intercepted link, so the retry button reloads the page
     * that failed rather than the first one.
     */
    private String mUrl;
    /**
     * True from a failure until the next loadUrl call; read by onReceivedTitle and recordEvent.
     */
    private boolean isReceiveError;


    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
        // Resets the title to the fixed localized string, which replaces any page title received
        // so far.
        initResourcesView(newContext);
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments showType stays 0, which matches no type, so mUrl stays null.
            showType = bundle.getInt(WEBVIEW_SHOW_TYPE, USER_HELP_VIEW);
        }
        Logger.debug(TAG + "onInitData showHelpView : " + showType);
        if (showType == USER_HELP_VIEW) {
            // Each URL is the session URL with a localized suffix string appended.
            mUrl = SdkSession.getInstance().getHelpUrl() + ResourceUtil2.getString2(mActivity, "global_lib_html_suffix");
        } else if (showType == USER_PROTOCOL_VIEW) {
            mUrl = SdkSession.getInstance().getTermsUrl() + ResourceUtil2.getString2(mActivity, "global_lib_html_suffix");
        } else if (showType == LOGIN_PRIVACY_VIEW || showType == LOGIN_PROTOCOL_VIEW) {
            mUrl = SdkSession.getInstance().getPrivacyUrl() + ResourceUtil2.getString2(mActivity, "global_lib_html_suffix");
        }
        Logger.debug(TAG + "url : " + mUrl);
    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceUtil2.getLayout(mActivity, "global_fragment_title_webview"), null);
        // Must run before setViews, which uses every injected view.
        ViewInjector.inject(this, root);
        setViews();
        return root;
    }


    private void setViews() {
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        // Sets the fixed localized title first; onReceivedTitle replaces it once the page reports
        // its own title.
        initResourcesView(mActivity);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        //支持Js调用
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // Pages are never served from the cache, so loading without a connection goes through the
        // error callbacks.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);

        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG + "shouldOverrideUrlLoading : < N " + url);
                mUrl = url;
                if (showType == USER_HELP_VIEW) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }


            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.debug(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                mUrl = request.getUrl().toString();
                if (showType == USER_HELP_VIEW) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.error(TAG + "onReceivedError : ");
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error(TAG + "onReceivedError : " + "errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                showErrorView();
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 of the page itself show the error view; other HTTP error codes
                // and failed subresources such as images leave the page visible.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }
                Logger.error(TAG + "statusCode : " + statusCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                recordEvent(url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the bar with WebView progress, which runs from 0 to 100.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.debug(TAG + "onReceivedTitle : " + title);
                // After a failure the error page's title is blanked instead of being shown in the
                // header.
                if (!isReceiveError) {
                    mHeadTitleView.setTitleText(title);
                } else {
                    mHeadTitleView.setTitleText("");
                }
            }
        });
        // Initial load; if mUrl is still null because the show type matched nothing, nothing
        // meaningful is displayed.
        loadUrl(mUrl);
    }

    /**
     * Help gets its own title and every other show type gets the law-article title; the context
     * lets the language-change path pass a new one.
     */
    private void initResourcesView(Context context) {
        if (showType == USER_HELP_VIEW) {
            mHeadTitleView.setTitleText(ResourceUtil2.getString2(context, "global_lib_help"));
        } else {
            mHeadTitleView.setTitleText(ResourceUtil2.getString2(context, "global_lib_law_law_article"));
        }
    }

    /**
     * Only the initial load and the retry go through here. Links loaded in
     * shouldOverrideUrlLoading call view.loadUrl directly and leave the flag as it is.
     */
    private void loadUrl(String url) {
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the WebView, marks the failure and restores the fixed title in place of the page's
     * title.
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        initResourcesView(mActivity);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called on every finished page, including subpages reached through links.
     */
    private void recordEvent(String url) {
        // Logs opened terms subpages, skipping a URL equal to the bare terms URL.
        if (!TextUtils.isEmpty(url) && showType == USER_PROTOCOL_VIEW
                && !url.equals(SdkSession.getInstance().getTermsUrl())) {
            EventRecorder.recordOpenTermsSubpage(mActivity, url, isReceiveError ? "failed" : "success");
        }

        // Login privacy/protocol pages are recorded unless the URL equals the bare privacy URL,
        // with "success" unless a failure was flagged.
        if (!TextUtils.isEmpty(url)) {
            if ((showType == LOGIN_PRIVACY_VIEW || showType == LOGIN_PROTOCOL_VIEW)
                    && !url.equals(SdkSession.getInstance().getPrivacyUrl())) {
                EventRecorder.recordOpenTermsWhenLogin(mActivity, url, !isReceiveError ? "success" : "failed");
            }
        }

        // Help is recorded on every finished page, not only the first one.
        if (showType == USER_HELP_VIEW) {
            EventRecorder.recordOpenHelp(mActivity);
        }
    }
}
