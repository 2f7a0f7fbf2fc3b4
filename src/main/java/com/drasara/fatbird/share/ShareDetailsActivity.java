/*
 * Shows one day's record as a shareable card and sends a snapshot of it to a social platform.
 * onCreate runs initView and then initData. initData fills two matching sets of views (texts,
 * chart, date and avatar) from local StatisticsDB and SnoreMinuteDB rows chosen by the "date" and
 * "obj" intent extras, then asks the server for a rank string and loads the user photo with Glide.
 * Each button click first runs initData1, which renders dataView to a bitmap and writes it as a
 * JPEG, so the bitmap and picPath fields are current before a share method reads them.
 */
package com.drasara.fatbird.share;

import android.content.Intent;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.BitmapUtils;
import com.drasara.fatbird.view1.DetailsLinearChart;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;
import java.util.List;

/**
 * Is the click listener for the close button and every share button, and also the target of the
 * Facebook share result forwarded through onActivityResult.
 */
public class ShareDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Fields without the trailing 1 and fields with it are two copies of the same view set;
     * initData writes identical values into both.
     */
    RoundImageButtonView roundImageButtonView1,roundImageButtonView;
    TextView sdxText,zhcsText,cglText,dateText;
    DetailsLinearChart detailsLinearChart,detailsLinearChart1;
    ImageButton imageButton;

    TextView sdxText1,zhcsText1,cglText1,dateText1;

    /**
     * dataView is the part rendered into the shared image; backView only receives the rounded
     * background bitmap.
     */
    View dataView,backView;

    /**
     * callbackManager must exist before shareDialog registers with it, and onActivityResult relies
     * on it being non-null.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Comes from the "obj" intent extra, defaulting to 2, and is passed to both database queries
     * as the second argument.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharesactivity);
        initView();
        initData();
        // Created after initData, so any share click, which can only happen once the UI is
        // running, finds the dialog ready.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    /**
     * Must run before initData, which writes into every field looked up here; both charts are set
     * with setEnable(false).
     */
    private void initView(){

        dataView = findViewById(R.id.view2);
        backView = findViewById(R.id.linearLayout2);

        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.x).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.wechatment).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);

        sdxText = (TextView) findViewById(R.id.sdx);
        zhcsText = (TextView) findViewById(R.id.zhcs);
        cglText = (TextView) findViewById(R.id.chl);
        detailsLinearChart = (DetailsLinearChart) findViewById(R.id.linearLayout6);
        detailsLinearChart.setEnable(false);
        dateText = (TextView) findViewById(R.id.date);
        roundImageButtonView = (RoundImageButtonView) findViewById(R.id.roundImageButtonView);

        imageButton = (ImageButton) findViewById(R.id.imageButton);

        sdxText1 = (TextView) findViewById(R.id.sdx1);
        zhcsText1 = (TextView) findViewById(R.id.zhcs1);
        cglText1 = (TextView) findViewById(R.id.chl1);
        detailsLinearChart1 = (DetailsLinearChart) findViewById(R.id.linearLayout3);
        detailsLinearChart1.setEnable(false);
        dateText1 = (TextView) findViewById(R.id.date1);
        roundImageButtonView1 = (RoundImageButtonView) findViewById(R.id.roundImageButtonView1);

    }
    private void initData(){

        // When getLanguage2 returns 2, Facebook is hidden and WeChat, Moments and QQ are shown;
        // any other value does the reverse. The image button gets the same background in both
        // branches.
        if(AppUtil.getLanguage2(mContext)==2){

            findViewById(R.id.facebook).setVisibility(View.GONE);
            findViewById(R.id.wechatment).setVisibility(View.VISIBLE);
            findViewById(R.id.wechat).setVisibility(View.VISIBLE);
            findViewById(R.id.qq).setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.qr_code);
        }else{

            findViewById(R.id.facebook).setVisibility(View.VISIBLE);
            findViewById(R.id.wechatment).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
            findViewById(R.id.qq).setVisibility(View.GONE);
            imageButton.setBackgroundResource(R.drawable.qr_code);
        }
        // Decodes bj_3 and rounds its corners by the x20 dimension before using it as the card
        // background.
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.bj_3);

        Bitmap bg2 = BitmapUtils.getRoundedCornerBitmap(bitmap2,getResources().getDimension(R.dimen.x20));

        backView.setBackground(new BitmapDrawable(bg2));

        String date = getIntent().getStringExtra("date");
        dateText.setText(date);
        dateText1.setText(date);

        type = getIntent().getIntExtra("obj",2);

        // The format string gets "-" as a placeholder until the rank response replaces it.
        String sdx = getString(R.string.nbdyhsdx);

        sdxText.setText(String.format(sdx,"-"));
        sdxText1.setText(String.format(sdx,"-"));

        StatisticsDB db = new StatisticsDB();
        Statistics statistics = db.getStatisticsOfDay(date,type);
        // With no statistics row for this date and type, the method returns here: counts, rate and
        // charts keep their layout defaults, and no rank request or avatar load is made.
        if (statistics == null) {

            return;
        }
        zhcsText.setText("" + statistics.getSnore_count());
        zhcsText1.setText("" + statistics.getSnore_count());

        // The fraction is scaled to a percent, rounded and clamped to 0..100; for example 0.456
        // gives 46 and 1.2 gives 100. A snore count of 0 shows "- %" whatever the rate is.
        int cgl = Math.round(statistics.getSuccess_rate() * 100);
        if (cgl>100) cgl = 100;
        if (cgl < 0) cgl = 0;
        if (statistics.getSnore_count() == 0) {
            cglText.setText("- %");
            cglText1.setText("- %");
        } else {
            cglText.setText(cgl + " %");
            cglText1.setText(cgl + " %");
        }

        SnoreMinuteDB snoreMinuteDB = new SnoreMinuteDB();
        // Minutes are queried with the record date stored in the statistics row, not the raw
        // intent string.
        List<SnoreMinute> minutes = snoreMinuteDB.getRecordDateData(statistics.getRecord_date(),type);

        detailsLinearChart.notfiyDateChange(minutes);
        detailsLinearChart1.notfiyDateChange(minutes);

        // The request sends only recordDate and asks for the result to be parsed as String[].
        HashMap<String, String> params = new HashMap<>();
        params.put("recordDate", date);

        new NetRequest(mContext, new NetResponseImpl() {
            @Override
            public void setData(ResultData resultData) {
                // Only a recode of 1 updates the text; the second array element fills the same
                // placeholder that held "-".
                if (resultData.getRecode() == 1) {
                    String[] strings = (String[]) resultData.getResult();

                    sdxText.setText(String.format(sdx,strings[1]));
                    sdxText1.setText(String.format(sdx,strings[1]));
                }

            }

            @Override
            public void setDataCatch(final ResultData resultData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(resultData);
                    }
                });
            }
        }).request(Constants.UrlPost.URL_GET_RANK, String[].class, null, params, true, null);

        if (!TextUtils.isEmpty(CurrentApp.user.getPhotoUrl())) {
            String url = CurrentApp.user.getPhotoUrl();

            if (CurrentApp.user.getPhotoUrl().indexOf("http://")!=-1 || CurrentApp.user.getPhotoUrl().indexOf("https://")!=-1){
                url = CurrentApp.user.getPhotoUrl();
            }else{
                url = Constants.UrlPost.URL_UPLOAD_HEADSTATART+CurrentApp.user.getPhotoUrl();
            }
            // The same URL is loaded twice, once per avatar view. Each ViewTarget converts the
            // drawable to a bitmap for setImageBitmap, and the head drawable shows while loading,
            // on error and when the URL is null.
            Glide.with(this).load(url).
                    diskCacheStrategy(DiskCacheStrategy.RESULT).
                    fitCenter().placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .fallback(R.drawable.head)
                    .into(new ViewTarget<RoundImageButtonView, GlideDrawable>(roundImageButtonView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            roundImageButtonView.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
                        }
                    });
            Glide.with(this).load(url).
                    diskCacheStrategy(DiskCacheStrategy.RESULT).
                    fitCenter().placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .fallback(R.drawable.head)
                    .into(new ViewTarget<RoundImageButtonView, GlideDrawable>(roundImageButtonView1) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            roundImageButtonView1.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
                        }
                    });
        }


    }


    /**
     * The left header button closes the screen.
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
     * Shared between onClick and the share methods; initData1 overwrites both fields on every
     * click.
     */
    Bitmap bitmap = null;

    String picPath;

    // Renders the data view into a bitmap and saves it as a JPEG for sharing
    private void initData1() {


        // The file name uses the current time in milliseconds, so each click writes a new JPEG
        // under the share path.
        bitmap = BitmapUtils.convertViewToBitmap(dataView);


        picPath = FileUtils.savePic(FileUtils.getSharePath(mContext) + "/" + System.currentTimeMillis() + ".jpg", bitmap);

    }

    @Override
    public void onClick(View v) {
        // Runs for every clicked id, including the close button, so a snapshot file is written
        // even when the screen is just being closed.
        initData1();

        switch (v.getId()){
            case R.id.facebook:


                // Builds photo content from the snapshot bitmap and shows the dialog only when
                // canShow returns true; otherwise the click does nothing further.
                if (ShareDialog.canShow(ShareLinkContent.class)) {

                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();

                    shareDialog.show(content);
                }


                break;
            case R.id.wechat:
                shareWechat(bitmap);

                break;
            case R.id.wechatment:
                shareWechatMontens(bitmap);

                break;
            case R.id.qq:
                // QQ receives the saved file path, while the WeChat options receive the in-memory
                // bitmap.
                shareQQ(picPath);
                break;
            case R.id.x:
                ShareDetailsActivity.this.finish();
                break;
        }

    }


    /**
     * Shares the bitmap as image data with the image share type; the listener reports each outcome
     * through showText with a fixed word.
     */
    public void shareWechat(Bitmap image) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageData(image);
        sp.setShareType(Platform.SHARE_IMAGE);

        sp.setTitle("TITLE");
        sp.setText("tEXT");


        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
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
        wechat.share(sp);
    }

    /**
     * Uses the same image parameters as shareWechat but targets the Moments platform and sets no
     * action listener.
     */
    public void shareWechatMontens(Bitmap image) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageData(image);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("TITLE");
        sp.setText("tEXT");

        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);

        wechat.share(sp);
    }

    /**
     * Sets only the local image path before sharing; no share type, title or listener is given.
     */
    public void shareQQ(String image) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(image);

        Platform wechat = ShareSDK.getPlatform(QQ.NAME);
        wechat.share(sp);
    }

    public void shareQQZone(){
    }

    /**
     * Passes the result to callbackManager so the FacebookCallback registered in onCreate receives
     * the dialog outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void savePATH(){



    }
}
