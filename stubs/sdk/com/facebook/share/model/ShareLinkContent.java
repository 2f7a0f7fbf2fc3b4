/*
 * A plain stand-in for the Facebook Android SDK (ShareLinkContent), written from the app's
 * callers, not the real SDK. The callers only name its class (ShareDialog.canShow).
 */
package com.facebook.share.model;

public class ShareLinkContent extends ShareContent {
}
