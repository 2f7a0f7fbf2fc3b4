/*
 * Plays the first track of the MXObj passed in the launching intent from an app asset, showing
 * total and elapsed time as mm:ss and a progress bar counted in whole seconds. initDate opens the
 * asset, prepares and starts the MediaPlayer, and then starts a handler loop that refreshes the
 * elapsed time and progress every 500 ms. Click handling swaps a pause button for a
 * resume-and-quit pair and back again, and it can open the music list activity with this screen's
 * intent extras. Every finish() call shows a confirmation dialog first, and only that dialog's
 * click releases the player and closes the screen.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.dialog.PlayEscDialog;
import com.drasara.fatbird.entity.MXObj;
import com.drasara.fatbird.entity.Music;
import com.drasara.fatbird.view1.PlayProgress;
import com.drasara.fatbird.view1.RoundImageButtonView;

import java.io.IOException;
import java.text.DecimalFormat;

public class MXPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 要播放的音乐
     */
    private Music muisc;
    /**
     * 播放器
     */
    private MediaPlayer player;
    /**
     * 返回按钮
     */
    private View backView;
    private RoundImageButtonView imageView;
    /**
     * 播放总时间
     */
    private TextView endText;
    /**
     * 播放当前时间
     */
    private TextView startText;
    /**
     * 播放要显示的标题
     */
    private TextView timeText;
    /**
     * 频谱进度条
     */
    private PlayProgress progressBar;
    /***
     * 继续播放按钮
     */
    private Button jxBtn;
    /***
     * 暂停播放按钮
     */
    private Button ztBtn;
    /***
     * 返回播放结果按钮
     */
    private Button fqBtn;
    /***
     * 切换音乐
     */
    private Button qhBtn;

    /**
     * Parcelable received under the "obj" extra; its list supplies the track to play and its type
     * name and image decorate the screen.
     */
    private MXObj mxObj;

    /**
     * Pads to at least two digits, so 5 becomes "05"; minutes of 100 or more print three digits.
     */
    DecimalFormat df = new DecimalFormat("00");
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Converts milliseconds to whole seconds, e.g. 125400 ms gives 125, shown as
                // "02:05" and set as progress 125 against a max that is also in seconds.
                int sec = player.getCurrentPosition() / 1000;
                startText.setText(df.format((int) sec / 60) + ":" + df.format((int) sec % 60));
                // Reschedules itself, which keeps the refresh loop going; if any call above
                // throws, the reschedule is skipped and the loop stops.
                handler.sendEmptyMessageDelayed(1, 500);
                progressBar.setProgress(sec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDate();
    }

    private void initView() {
        setContentView(R.layout.mxplayactivity);
        backView = findViewById(R.id.back);
        ztBtn = (Button) findViewById(R.id.zanting);
        ztBtn.setVisibility(View.VISIBLE);
        fqBtn = (Button) findViewById(R.id.jixu);
        fqBtn.setVisibility(View.GONE);
        jxBtn = (Button) findViewById(R.id.fangqi);
        jxBtn.setVisibility(View.GONE);
        qhBtn = (Button) findViewById(R.id.qiehuan);
        timeText = (TextView) findViewById(R.id.title);
        startText = (TextView) findViewById(R.id.textView11);
        endText = (TextView) findViewById(R.id.textView12);
        imageView = (RoundImageButtonView) findViewById(R.id.imageView);
        progressBar = (PlayProgress) findViewById(R.id.progress);
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Expects an MXObj under "obj" whose list has at least one element; index 0 is the only
        // track played here.
        mxObj = (MXObj) getIntent().getParcelableExtra("obj");
        setTitle(-1, R.string.guanbi, mxObj.getTypeName(), -1, -1, -1, -1, -1);
        backView.setBackgroundResource(mxObj.getImage());
        timeText.setText(mxObj.getList().get(0).getName());
        muisc = mxObj.getList().get(0);
        // The cover image keeps its layout default unless the track has a nonzero drawable
        // resource.
        if (muisc != null && muisc.getDrawable() != 0) {
            imageView.setImageResource(muisc.getDrawable());
        }
        try {
            player = new MediaPlayer();
            // With an empty asset path the player is created but never prepared or started, so no
            // times are shown and the refresh loop never starts.
            if (!TextUtils.isEmpty(muisc.getFilePath2())) {
                AssetFileDescriptor descriptor = getAssets().openFd(muisc.getFilePath2());
                // The descriptor is closed in finally once setDataSource has returned, because the
                // player uses only the fd, offset and length of the slice inside the packed asset.
                try {
                    descriptor.getFileDescriptor();
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                } finally {
                    descriptor.close();
                }
                // Synchronous prepare blocks the UI thread but guarantees that getDuration below
                // returns a real length.
                player.prepare();

                // Duration is truncated to whole seconds, e.g. 185900 ms gives 185, shown as
                // "03:05".
                int len = (int) player.getDuration();
                int sec = (int) (len / 1000);
                progressBar.setMax(sec);
                endText.setText(df.format((int) sec / 60) + ":" + df.format((int) sec % 60));
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                player.start();
                // Starts the refresh loop immediately; handleMessage ignores the message code.
                handler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch wraps its player call in try/catch, so clicks never crash when the player is
        // unprepared or released.
        switch (v.getId()) {
            case R.id.fangqi:
                finish();
                break;
            case R.id.jixu:
                ztBtn.setVisibility(View.VISIBLE);
                jxBtn.setVisibility(View.GONE);
                fqBtn.setVisibility(View.GONE);
                try {
                    player.start();
                } catch (Exception e) {
                }
                break;
            // Pause state: hides the pause button and shows the other two buttons until resume is
            // chosen.
            case R.id.zanting:
                ztBtn.setVisibility(View.GONE);
                jxBtn.setVisibility(View.VISIBLE);
                fqBtn.setVisibility(View.VISIBLE);
                try {
                    player.pause();
                } catch (Exception e) {
                }
                break;
            case R.id.qiehuan:
                try {
                    if (player.isPlaying()) {
                        player.pause();
                        // Reuses the pause branch to switch the buttons to the paused state; that
                        // branch calls pause once more.
                        onClick(ztBtn);
                    }
                } catch (Exception e) {
                }
                Intent intent = new Intent(mContext, MxMusicListActivity.class);
                // Copies all extras, including "obj", so the list activity receives the same
                // MXObj.
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Closing is deferred to the dialog: the back button, the quit button and any other
        // finish() call only close the screen after the dialog's click releases the player and
        // calls the base finish().
        new PlayEscDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    player.release();
                    MXPlayActivity.super.finish();
                } catch (Exception e) {
                }
            }
        }).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed without going through the dialog.
        if (player != null)
            player.release();
    }
}
