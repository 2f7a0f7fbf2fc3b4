/*
 * Shows a fixed shareable card with no data of its own and lets the user share a snapshot of it to
 * WeChat, WeChat Moments or QQ. onCreate inflates the layout, initView wires the buttons and
 * initData picks which platform buttons show by language and sets a rounded background. The first
 * share tap renders dataView into the bitmap field and a JPEG at picPath, and later taps reuse
 * both unless picPath is empty, since nothing here clears bitmap.
 */
package com.drasara.fatbird.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.BitmapUtils;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.Utils.FileUtils;

import java.util.HashMap;

public class SharemxDetailsActivity extends BaseActivity implements View.OnClickListener {
    View dataView, backView;
    String picPath;
    /**
     * Cached snapshot of dataView; once set it is reused for every later WeChat share.
     */
    Bitmap bitmap = null;
    RoundImageButtonView roundImageButtonView, roundImageButtonView1;
    ImageButton imageButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharesmxactivity);
        initView();
        initData();

    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    private void initView() {
        dataView = findViewById(R.id.view2);
        backView = findViewById(R.id.linearLayout2);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.x).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.wechatment).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);

        roundImageButtonView = (RoundImageButtonView) findViewById(R.id.roundImageButtonView);
        imageButton = (ImageButton) findViewById(R.id.imageButton);
        roundImageButtonView1 = (RoundImageButtonView) findViewById(R.id.roundImageButtonView1);
    }

    private void initData() {
        // A getLanguage2 value of 2 shows WeChat, Moments and QQ and hides Facebook; other values
        // do the opposite.
        if (AppUtil.getLanguage2(mContext) == 2) {
            findViewById(R.id.facebook).setVisibility(View.GONE);
            findViewById(R.id.wechatment).setVisibility(View.VISIBLE);
            findViewById(R.id.wechat).setVisibility(View.VISIBLE);
            findViewById(R.id.qq).setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.qr_code);
        } else {
            findViewById(R.id.facebook).setVisibility(View.VISIBLE);
            findViewById(R.id.wechatment).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
            findViewById(R.id.qq).setVisibility(View.GONE);
            imageButton.setBackgroundResource(R.drawable.qr_code);
        }

        // Local that shadows the bitmap field; the share_bj background is rounded using the x20
        // dimension and does not affect the shared snapshot.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_bj);
        float width = this.getResources().getDimension(R.dimen.x20);
        backView.setBackground(new BitmapDrawable(BitmapUtils.getRoundedCornerBitmap(bitmap, width)));
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Saves a snapshot of dataView as a JPEG named by the current millisecond time under the share
     * path.
     */
    private void initData1() {
        bitmap = BitmapUtils.convertViewToBitmap(dataView);
        picPath = FileUtils.savePic(FileUtils.getSharePath(mContext) + "/" + System.currentTimeMillis() + ".jpg", bitmap);
    }

    @Override
    public void onClick(View v) {
        // Captures on the first tap or when picPath is empty, before the switch, so even the close
        // button triggers a capture when nothing is cached.
        if (bitmap == null || TextUtils.isEmpty(picPath)) {
            initData1();
        }
        switch (v.getId()) {
            case R.id.qq:
                shareQQ(picPath);
                break;
            case R.id.wechat:
                shareWechat(bitmap);
                break;
            case R.id.wechatment:
                shareWechatMontens(bitmap);
                break;
            case R.id.x:
                finish();
                break;
        }
    }

    /**
     * Image-only WeChat share that reports completion, error or cancel through showText.
     */
    public void shareWechat(Bitmap bitmap) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("TITLE");
        sp.setText("tEXT");
        Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showText("onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showText("onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showText("onCancel");
            }
        });
        weibo.share(sp);
    }

    /**
     * Moments variant of shareWechat, with no result listener.
     */
    public void shareWechatMontens(Bitmap bitmap) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageData(bitmap);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("TITLE");
        sp.setText("tEXT");
        Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
        weibo.share(sp);
    }

    /**
     * QQ gets the saved file path rather than the bitmap.
     */
    public void shareQQ(String path) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(path);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(params);
    }

    public void shareQQZone() {
    }
}
