/*
 * A plain stand-in for the Tencent QQ open SDK (UiError), written from the app's callers, not
 * the real SDK. The callers only receive it in IUiListener.onError; the stand-in never fails, so
 * it never builds one.
 */
package com.tencent.tauth;

public class UiError {
}
