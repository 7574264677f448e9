// Stand-in for the Taobao TAE SDK's TaeWebViewUiSettings (com.taobao.tae.sdk.webview), which no
// public registry serves: look of the SDK's item page.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
