/*
 * Shows a shareable statistics card for the date passed in the intent. It fills two parallel sets
 * of views (plain and 1-suffixed) from the RecStatisticsDB row for that date, a rank fetched from
 * the server and the user's avatar loaded with Glide. onCreate inflates the layout, wires the
 * views in initView, then fills them in initData. Tapping a share button renders dataView into the
 * bitmap field and a saved JPEG at picPath, which the QQ and WeChat methods hand to ShareSDK. The
 * rank and avatar callbacks reset bitmap to null so the next tap captures the updated card.
 */
package com.drasara.fatbird.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.RecStatisticsDB;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.BitmapUtils;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.fatbird.view1.UpdateProgressView2;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SharejlyDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two parallel sets of labels: initData writes each value to both the plain view and its
     * 1-suffixed twin, so a change to one set must be mirrored in the other.
     */
    TextView sdxText, dhcsText, dhscxxText, dhcsfzText, dhjbText,dateText;
    TextView sdxText1, dhcsText1, dhscxxText1, dhcsfzText1, dhjbText1,dateText1;
    UpdateProgressView2 updateProgressView, updateProgressView1;
    View dataView, backView;
    /**
     * Path returned by FileUtils.savePic for the last snapshot; QQ shares by this path, and an
     * empty value makes onClick capture again.
     */
    String picPath;
    /**
     * Snapshot of dataView shared to WeChat; null means it must be recaptured, and initData's
     * async callbacks set it to null after they change the card.
     */
    Bitmap bitmap = null;
    RoundImageButtonView roundImageButtonView, roundImageButtonView1;
    ImageButton imageButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharesjlyactivity);
        initView();
        initData();
    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    /**
     * Looks up both view sets and registers this activity as click handler for the five share and
     * close buttons; the two progress views get different text sizes (x34 and x60) but receive the
     * same value later.
     */
    private void initView() {
        dataView = findViewById(R.id.view2);
        backView = findViewById(R.id.linearLayout2);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.x).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.wechatment).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        sdxText = (TextView) findViewById(R.id.sdx);
        dhcsText = (TextView) findViewById(R.id.dhcs);
        dhscxxText = (TextView) findViewById(R.id.dhscxx);
        dhcsfzText = (TextView) findViewById(R.id.dhscfz);
        dhjbText = (TextView) findViewById(R.id.dhjb);
        updateProgressView = (UpdateProgressView2) findViewById(R.id.proressview);
        updateProgressView.setTextSize((int) getResources().getDimension(R.dimen.x34));
        dateText = (TextView) findViewById(R.id.date);
        roundImageButtonView = (RoundImageButtonView) findViewById(R.id.roundImageButtonView);
        imageButton = (ImageButton) findViewById(R.id.imageButton);

        sdxText1 = (TextView) findViewById(R.id.sdx1);
        dhcsText1 = (TextView) findViewById(R.id.dhcs1);
        dhscxxText1 = (TextView) findViewById(R.id.dhscxx1);
        dhcsfzText1 = (TextView) findViewById(R.id.dhscfz1);
        dhjbText1 = (TextView) findViewById(R.id.dhjb1);
        updateProgressView1 = (UpdateProgressView2) findViewById(R.id.proressview1);
        updateProgressView1.setTextSize((int) getResources().getDimension(R.dimen.x60));
        dateText1 = (TextView) findViewById(R.id.date1);
        roundImageButtonView1 = (RoundImageButtonView) findViewById(R.id.roundImageButtonView1);
    }

    /**
     * Pads to at least two digits, e.g. 5 becomes 05, for the two parts of snore_time.
     */
    DecimalFormat df = new DecimalFormat("00");

    /**
     * Fills the card in order: platform buttons by language, rounded background, date, DB
     * statistics, then the async rank request and avatar loads; those last steps are skipped when
     * no statistics row exists for the date.
     */
    private void initData() {

        // When AppUtil.getLanguage2 returns 2, Facebook is hidden and WeChat, Moments and QQ are
        // shown; any other value does the reverse, and both branches set the same QR drawable.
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
        // This local shadows the bitmap field, so the decoded background never becomes the shared
        // snapshot.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sharejlybj);
        float width = this.getResources().getDimension(R.dimen.x20);
        backView.setBackground(new BitmapDrawable(BitmapUtils.getRoundedCornerBitmap(bitmap, width)));
        // The same string is shown in both date labels, used for the DB lookup and sent as
        // recordDate in the rank request.
        String date = getIntent().getStringExtra("date");
        dateText.setText(date);
        dateText1.setText(date);

        // Format string with one placeholder that shows - until the rank response fills in
        // rank[1]; it is final so the response callback can use it.
        final String text2 = getString(R.string.nbdyhsdx);
        sdxText.setText(String.format(text2, "-"));
        sdxText1.setText(String.format(text2, "-"));
        RecStatisticsDB db = new RecStatisticsDB();
        RecStatistics recStatistics = db.getStatistics1(date);
        // With no row for this date the method stops here, leaving progress, counts and level at
        // their layout defaults and skipping the rank request and avatar loads.
        if (recStatistics == null) return;
        updateProgressView.setValue(recStatistics.getSleep_mark());
        updateProgressView1.setValue(recStatistics.getSleep_mark());
        //打呼次数
        dhcsText.setText("" + recStatistics.getSnore_count());
        dhcsText1.setText("" + recStatistics.getSnore_count());
        //打呼病级
        int sph = recStatistics.getSph();
        // sph picks one of four bands with inclusive upper bounds 1199, 2999 and 5999: e.g. 2500
        // fails the first test and passes the second, giving orange6 with the qingwei string, and
        // anything above 5999 gets red4 and yanzhong.
        if (sph <= 1199) {
            dhjbText1.setTextColor(getResources().getColor(R.color.green7));
            dhjbText1.setText(R.string.zhengchang);
            dhjbText.setTextColor(getResources().getColor(R.color.green7));
            dhjbText.setText(R.string.zhengchang);
        } else if (sph <= 2999) {
            dhjbText1.setTextColor(getResources().getColor(R.color.orange6));
            dhjbText1.setText(R.string.qingwei);
            dhjbText.setTextColor(getResources().getColor(R.color.orange6));
            dhjbText.setText(R.string.qingwei);
        } else if (sph <= 5999) {
            dhjbText1.setTextColor(getResources().getColor(R.color.blue7));
            dhjbText1.setText(R.string.zhongdu);
            dhjbText.setTextColor(getResources().getColor(R.color.blue7));
            dhjbText.setText(R.string.zhongdu);
        } else {
            dhjbText1.setTextColor(getResources().getColor(R.color.red4));
            dhjbText1.setText(R.string.yanzhong);
            dhjbText.setTextColor(getResources().getColor(R.color.red4));
            dhjbText.setText(R.string.yanzhong);
        }
        // snore_time is split into quotient and remainder by 60, each padded by df: 135 gives 02
        // and 15.
        int snore_time = recStatistics.getSnore_time();
        dhscxxText1.setText(df.format(snore_time / 60));
        dhscxxText.setText(df.format(snore_time / 60));
        dhcsfzText1.setText(df.format(snore_time % 60));
        dhcsfzText.setText(df.format(snore_time % 60));

        //获取时长排名
        HashMap<String, String> params = new HashMap<>();
        params.put("recordDate", date);
        // setDataCatch reposts the result to the UI thread and calls setData there, so the label
        // updates run on the main thread.
        NetRequest request = new NetRequest(mContext, new NetResponseImpl() {
            @Override
            public void setData(ResultData data) {
                // Only a recode of 1 updates the labels; the result is cast to String[] and its
                // second element is shown, so the array must hold at least two entries.
                if (data.getRecode() == 1) {
                    String[] rank = (String[]) data.getResult();
                    sdxText.setText(String.format(text2, rank[1]));
                    sdxText1.setText(String.format(text2, rank[1]));
                    // Drops any snapshot taken before the rank arrived, so the next share captures
                    // the card with the rank text.
                    SharejlyDetailsActivity.this.bitmap = null;
                }
            }

            @Override
            public void setDataCatch(final ResultData obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(obj);
                    }
                });
            }
        });
        // Passes String[].class, the type setData casts the result to.
        request.request(Constants.UrlPost.URL_GET_RANK, String[].class, null, params, true, null);

        // Avatar loading runs only for a non-empty photo URL; otherwise both round views keep what
        // the layout gives them.
        if (!TextUtils.isEmpty(CurrentApp.user.getPhotoUrl())) {
            String url;
            if (CurrentApp.user.getPhotoUrl().indexOf("http://") != -1 || CurrentApp.user.getPhotoUrl().indexOf("https://") != -1) {
                url = CurrentApp.user.getPhotoUrl();
            } else {
                url = Constants.UrlPost.URL_UPLOAD_HEADSTATART + CurrentApp.user.getPhotoUrl();
            }
            // Each avatar view gets its own Glide request with the head drawable as placeholder,
            // error and fallback; the custom target converts the loaded drawable to a bitmap for
            // RoundImageButtonView.
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter().placeholder(R.drawable.head).error(R.drawable.head).fallback(R.drawable.head).into(new ViewTarget<RoundImageButtonView, GlideDrawable>(roundImageButtonView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    roundImageButtonView.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
                    // Clearing the snapshot here makes the next tap capture the card with the
                    // avatar in place.
                    SharejlyDetailsActivity.this.bitmap = null;
                }
            });
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter().placeholder(R.drawable.head).error(R.drawable.head).fallback(R.drawable.head).into(new ViewTarget<RoundImageButtonView, GlideDrawable>(roundImageButtonView1) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    roundImageButtonView1.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
                    // Same snapshot reset as the first avatar target, for the second view.
                    SharejlyDetailsActivity.this.bitmap = null;
                }
            });
        }
    }

    /**
     * Finishes the activity from the BaseActivity left-button hook, like the x button.
     */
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
     * Renders dataView to a bitmap and saves it as a JPEG named by the current time in
     * milliseconds under the share path; picPath holds what savePic returns.
     */
    private void initData1() {
        bitmap = BitmapUtils.convertViewToBitmap(dataView);
        picPath = FileUtils.savePic(FileUtils.getSharePath(mContext) + "/"+System.currentTimeMillis() + ".jpg", bitmap);
    }

    @Override
    public void onClick(View v) {
        // Capture is lazy and reused: it runs on the first tap, after a callback cleared bitmap,
        // or when picPath is empty, and happens before the switch even for the close button.
        if (bitmap == null||TextUtils.isEmpty(picPath)) {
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
     * Shares the bitmap to WeChat as an image-only post; the listener reports completion, error or
     * cancel through showText.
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
     * Same image-share setup as shareWechat but sent to WechatMoments, with no result listener.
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
     * QQ receives only the saved file path, so it relies on initData1 having written the snapshot.
     */
    public void shareQQ(String path) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(path);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(params);
    }

    public void shareQQZone() {
    }
    private void savePATH(){
    }
}
