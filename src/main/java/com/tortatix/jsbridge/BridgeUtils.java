package com.tortatix.jsbridge;

import android.webkit.WebView;

/**
 * The bridge's wire format. The page signals with a yy:// URL; native then runs
 * WebViewJavascriptBridge._fetchQueue(), and the page answers with
 * yy://return/_fetchQueue/&lt;URL-encoded JSON array of messages&gt;. Native sends to the page with
 * WebViewJavascriptBridge._handleMessageFromNative('&lt;message JSON&gt;').
 */
public class BridgeUtils {
    private static final String RETURN_PREFIX = "yy://return/";
    /**
     * parseFunctionName strips this, and what remains is the id that the page's return URL
     * carries.
     */
    private static final String CALL_PREFIX = "javascript:WebViewJavascriptBridge.";

    /**
     * Defines window.WebViewJavascriptBridge (registerHandler, callHandler, and the two calls
     * native makes), then fires the WebViewJavascriptBridgeReady event on the document.
     */
    private static final String BRIDGE_JS = "(function () {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var queue = [], handlers = {}, callbacks = {}, seq = 0, signals = 0;\n"
            + "  var frame = document.createElement('iframe');\n"
            + "  frame.style.display = 'none';\n"
            + "  document.documentElement.appendChild(frame);\n"
            + "  function post(message, callback) {\n"
            + "    if (callback) {\n"
            + "      message.callbackId = 'JS_CB_' + (++seq) + '_' + new Date().getTime();\n"
            + "      callbacks[message.callbackId] = callback;\n"
            + "    }\n"
            + "    queue.push(message);\n"
            + "    frame.src = 'yy://__QUEUE_MESSAGE__/' + (++signals);\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    registerHandler: function (name, handler) { handlers[name] = handler; },\n"
            + "    callHandler: function (name, data, callback) {\n"
            + "      if (typeof data === 'function') { callback = data; data = null; }\n"
            + "      post({handlerName: name, data: data}, callback);\n"
            + "    },\n"
            + "    _fetchQueue: function () {\n"
            + "      var json = JSON.stringify(queue);\n"
            + "      queue = [];\n"
            + "      frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);\n"
            + "    },\n"
            + "    _handleMessageFromNative: function (json) {\n"
            + "      var message = JSON.parse(json);\n"
            + "      if (message.responseId) {\n"
            + "        var callback = callbacks[message.responseId];\n"
            + "        delete callbacks[message.responseId];\n"
            + "        if (callback) { callback(message.responseData); }\n"
            + "        return;\n"
            + "      }\n"
            + "      var handler = handlers[message.handlerName];\n"
            + "      if (!handler) { return; }\n"
            + "      handler(message.data, function (data) {\n"
            + "        if (message.callbackId) { post({responseId: message.callbackId, responseData: data}); }\n"
            + "      });\n"
            + "    }\n"
            + "  };\n"
            + "  var ready = document.createEvent('Events');\n"
            + "  ready.initEvent('WebViewJavascriptBridgeReady');\n"
            + "  ready.bridge = window.WebViewJavascriptBridge;\n"
            + "  document.dispatchEvent(ready);\n"
            + "})();\n";

    /**
     * "yy://return/_fetchQueue/[...]" gives "_fetchQueue"; "yy://return/&lt;id&gt;/&lt;data&gt;"
     * gives the id.
     */
    public static String getCallbackIdFromReturnUrl(String url) {
        // A URL shorter than the prefix throws StringIndexOutOfBoundsException. With no slash
        // after the id, the whole rest is the id.
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /**
     * The part after the id, or null when there is none. The URL is already decoded.
     */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue", the id the page
     * answers under.
     */
    public static String parseFunctionName(String jsUrl) {
        // replace removes every occurrence, not only a leading one. A name without "(" comes back
        // whole.
        String name = jsUrl.replace(CALL_PREFIX, "");
        int paren = name.indexOf('(');
        return paren < 0 ? name : name.substring(0, paren);
    }

    /**
     * Injects the bridge into the loaded page (once per page), followed by script, which may be
     * empty.
     */
    public static void loadBridgeJs(WebView webView, String script) {
        // The bridge and the script run as one script, so the script already sees the bridge. The
        // bridge returns early when window.WebViewJavascriptBridge exists, which keeps registered
        // handlers on a second injection. A null script counts as empty.
        webView.evaluateJavascript(BRIDGE_JS + (script == null ? "" : script), null);
    }
}
