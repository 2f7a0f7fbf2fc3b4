/*
 * A plain stand-in for the Facebook Android SDK (ShareContent), written from the app's callers,
 * not the real SDK. The common type of what ShareDialog shows.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
