/*
 * A plain stand-in for the Tencent QQ open SDK (IUiListener), written from the app's callers,
 * not the real SDK. The old three-method form the callers implement.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
