/*
 * A plain stand-in for ShareSDK (Platform and its ShareParams), written from the app's callers,
 * not the real SDK. There is no WeChat or QQ app here: share sends nothing and answers as if the
 * user shared, calling onComplete (with an empty result) on the listener, if one is set, on the
 * main thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    // 分享动作的编号，回调时传给监听
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public static class ShareParams {
        private Bitmap imageData;
        private String imagePath;
        private int shareType;
        private String title;
        private String text;

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
