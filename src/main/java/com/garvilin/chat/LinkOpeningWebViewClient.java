/*
 * Inherits every WebViewClient callback unchanged, adding no behavior of its own.
 */
package com.garvilin.chat;

import android.webkit.WebViewClient;

class LinkOpeningWebViewClient extends WebViewClient
{
}
