package com.solrifen.wmci.ui;

import android.webkit.WebChromeClient;

/**
 * 客户端页面使用的 WebChromeClient
 */
public class WmciWebChromeClient extends WebChromeClient {
}
