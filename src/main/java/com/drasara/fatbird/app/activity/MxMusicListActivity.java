/*
 * Shows the tracks of one music group passed in the intent and lets the user play each track or
 * download it first. Rows are built in two places with the same rules: init() inflates one row per
 * track into the LinearLayout and keeps them in views, and baseAdapter builds rows for the
 * ListView. A click plays a file already saved in the music directory, else a bundled asset named
 * by getFilePath2(), else downloads getFilePath() into that directory so a later click plays it.
 * Every row shares one player, fetched from Rec_MediaPaly.getIntance() on the first play and reset
 * in finish(). Only init()'s rows reset the other rows on a click and show a progress bar while
 * downloading.
 */
package com.drasara.fatbird.app.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.utils.Rec_MediaPaly;
import com.drasara.fatbird.entity.MXObj;
import com.drasara.fatbird.entity.Music;
import com.drasara.frame.Utils.BitmapUtils;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.DownloadUtil;

import java.io.File;

public class MxMusicListActivity extends BaseActivity {
    private final String TAG = "MxMusicListActivity";
    private ListView listView;
    /**
     * Group read from the "obj" extra; its list sets the size of views and the adapter's count, so
     * it must be assigned before the adapter is attached or init() runs.
     */
    private MXObj mxObj;
    /**
     * Stays null until the first play click in any row; both row sets then share this one
     * instance.
     */
    Rec_MediaPaly player;
    private LinearLayout linearLayout;
    /**
     * Rows built by init(), where index a holds the row for list item a, so a click handler can
     * look up every other row by its index.
     */
    private View[] views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mxmusiclistactivity);
        // If the extra is missing, mxObj is null and the next line throws, so callers must supply
        // "obj".
        mxObj = getIntent().getParcelableExtra("obj");
        setTitle(-1, R.string.guanbi, mxObj.getTypeName(), -1, -1, -1, -1, -1);

        listView = (ListView) findViewById(R.id.listview);
        linearLayout = (LinearLayout) findViewById(R.id.layout);
        // The adapter reads mxObj.getList() in getCount(), which is why mxObj is assigned on the
        // line above before this call.
        listView.setAdapter(baseAdapter);
        init();
    }

    private void init() {
        // One slot per track; the loop fills slot g at the end of each pass.
        views = new View[mxObj.getList().size()];
        for (int g = 0; g < mxObj.getList().size(); g++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.mxmusiclistitem, null);
            TextView name = (TextView) inflate.findViewById(R.id.name);
            TextView cont = (TextView) inflate.findViewById(R.id.content);
            final TextView button = (TextView) inflate.findViewById(R.id.button4);
            final RoundImageButtonView imageView = (RoundImageButtonView) inflate.findViewById(R.id.imageView);
            final ProgressBar progress = (ProgressBar) inflate.findViewById(R.id.progress);
            final Music music = mxObj.getList().get(g);
            final String imgPath = music.getImgPath();
            // A non-empty image path is loaded with Glide; otherwise the track's own drawable
            // resource id is used.
            if (!TextUtils.isEmpty(imgPath)) {
                Glide.with(mContext).load(imgPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .fitCenter()
                        .placeholder(R.drawable.figure)
                        .error(R.drawable.figure)
                        .fallback(R.drawable.figure)
                        .into(new ViewTarget<RoundImageButtonView, GlideDrawable>(imageView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageView.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
                            }
                        });
            } else {
                // A missing or invalid resource id throws here; the exception is swallowed and the
                // view keeps its layout image.
                try {
                    imageView.setImageResource(music.getDrawable());
                } catch (Exception e) {
                }
            }
            // A separate animation is loaded for each row; it starts only once the player reports
            // the track is prepared.
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.circle4);
            name.setText(music.getName());
            cont.setText(music.getExplains());
            final String path = FileUtils.getMusicPath(mContext);
            // Local file name is the track name plus ".mp4"; for a track named "Rain" the file
            // checked and played is "<music dir>/Rain.mp4".
            final String name1 = music.getName() + ".mp4";
            // Label rule: an asset path or an already saved file means the track can play now
            // (ljsy); otherwise it offers a download (mfxz).
            if (!TextUtils.isEmpty(music.getFilePath2())) {
                button.setText(R.string.ljsy);
            } else if (exist(path, name1)) {
                button.setText(R.string.ljsy);
            } else {
                button.setText(R.string.mfxz);
            }

            // Final copy of the loop index so the click handler can tell its own row from the
            // others.
            final int finalI = g;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset the state of every other item
                    for (int a = 0; a < views.length; a++) {
                        // For each row except the clicked one, the label is recomputed with the
                        // same rule used at build time and its spin animation is cleared, so only
                        // one row looks active.
                        View item = views[a];
                        TextView button = (TextView) item.findViewById(R.id.button4);
                        RoundImageButtonView imageView = (RoundImageButtonView) item.findViewById(R.id.imageView);
                        Music music2 = mxObj.getList().get(a);
                        String musicPath = FileUtils.getMusicPath(mContext);
                        String fileName = music2.getName() + ".mp4";
                        if (a != finalI) {
                            if (!TextUtils.isEmpty(music2.getFilePath2())) {
                                button.setText(R.string.ljsy);
                            } else if (exist(musicPath, fileName)) {
                                button.setText(R.string.ljsy);
                            } else {
                                button.setText(R.string.mfxz);
                            }
                            imageView.clearAnimation();
                        }
                    }

                    // Order of sources: saved file first, then bundled asset, then download.
                    if (exist(path, name1)) {
                        if (player == null) {
                            player = Rec_MediaPaly.getIntance();
                        }
                        try {
                            // Clearing first lets the animation restart from the beginning when
                            // the new track is prepared.
                            imageView.clearAnimation();
                        } catch (Exception e) {
                        }
                        // Only onPrepared acts; the animation is not stopped on completion or
                        // error and is cleared only by a later click on this or another row.
                        player.setDataSource(path + "/" + name1, new Rec_MediaPaly.onMediaPlayListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                imageView.startAnimation(animation);
                            }

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }

                            @Override
                            public void onError(MediaPlayer mp, int what, int extra) {

                            }

                            @Override
                            public void onPreparedError(MediaPlayer mp) {

                            }
                        });
                        player.play(-1);
                        // The label switches to the playing text right after play() is called,
                        // without waiting for onPrepared.
                        button.setText(R.string.syz);
                    } else {
                        if (!TextUtils.isEmpty(music.getFilePath2())) {
                            try {
                                if (player == null) {
                                    player = Rec_MediaPaly.getIntance();
                                }
                                imageView.clearAnimation();
                                // A missing asset makes openFd throw; the catch below swallows it,
                                // so nothing plays and the label stays as it was.
                                AssetFileDescriptor afd1 = getAssets().openFd(music.getFilePath2());
                                player.setDataSource(afd1, new Rec_MediaPaly.onMediaPlayListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        imageView.startAnimation(animation);
                                    }

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                    }

                                    @Override
                                    public void onError(MediaPlayer mp, int what, int extra) {

                                    }

                                    @Override
                                    public void onPreparedError(MediaPlayer mp) {

                                    }
                                });
                                // The descriptor is closed after it has been handed to the player
                                // and before play() is called.
                                afd1.close();
                                player.play(-1);
                                button.setText(R.string.syz);
                            } catch (Exception e) {
                            }
                        } else {
                            // Tracks with no remote path are left untouched; only null is checked,
                            // not an empty string.
                            if (music.getFilePath() != null) {
                                // Button is hidden and the progress bar shown for the whole
                                // download; both success and failure restore the button.
                                button.setVisibility(View.INVISIBLE);
                                progress.setVisibility(View.VISIBLE);
                                // The download is saved to the same directory and name that
                                // exist() checks, so the next click on this row takes the
                                // saved-file branch.
                                DownloadUtil.get().download(music.getFilePath(), path, name1, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        Log.i(TAG, "下载完成");
                                        // The row changes are posted with runOnUiThread so they
                                        // run on the main thread whichever thread calls this
                                        // listener.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                button.setVisibility(View.VISIBLE);
                                                progress.setVisibility(View.INVISIBLE);
                                                button.setText(R.string.ljsy);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDownloading(final int progress1) {
                                        // Progress is only logged; the bar's value is never set.
                                        Log.i(TAG, "下载进度:" + progress1);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        Log.i(TAG, "下载失败");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.setVisibility(View.INVISIBLE);
                                                button.setVisibility(View.VISIBLE);
                                                // On failure the label goes back to the download
                                                // text so the user can try again.
                                                button.setText(R.string.mfxz);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                }
            });
            // Stored at index g so that views[a] matches list item a in the click handler.
            views[g] = inflate;
            linearLayout.addView(inflate);
        }
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        // Closes the screen; finish() below also resets the player.
        finish();
    }

    /**
     * Builds a new ListView row for each position with the same image, label and play rules as
     * init(); its click handler does not reset other rows and its download shows no progress bar.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mxObj.getList().size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers must read tracks from mxObj.getList() by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so every call inflates and binds a fresh row.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.mxmusiclistitem, null);
            TextView name = (TextView) inflate.findViewById(R.id.name);
            TextView cont = (TextView) inflate.findViewById(R.id.content);
            final TextView button = (TextView) inflate.findViewById(R.id.button4);
            final RoundImageButtonView imageView = (RoundImageButtonView) inflate.findViewById(R.id.imageView);
            final Music music = mxObj.getList().get(position);
            final String imgPath = music.getImgPath();
            if (!TextUtils.isEmpty(imgPath)) {
                Glide.with((Context) mContext).load(imgPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .fitCenter()
                        .placeholder(R.drawable.figure)
                        .error(R.drawable.figure)
                        .fallback(R.drawable.figure)
                        .into(new ViewTarget<RoundImageButtonView, GlideDrawable>(imageView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageView.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
                            }
                        });
            } else {
                try {
                    imageView.setImageResource(music.getDrawable());
                } catch (Exception e) {
                }
            }

            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.circle4);
            name.setText(music.getName());
            cont.setText(music.getExplains());
            final String path = FileUtils.getMusicPath(mContext);
            final String name1 = music.getName() + ".mp4";
            if (!TextUtils.isEmpty(music.getFilePath2())) {
                button.setText(R.string.ljsy);
            } else if (exist(path, name1)) {
                button.setText(R.string.ljsy);
            } else {
                button.setText(R.string.mfxz);
            }
            // Same source order as init()'s handler: saved file, bundled asset, then download.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (exist(path, name1)) {
                        if (player == null) {
                            player = Rec_MediaPaly.getIntance();
                        }
                        try {
                            imageView.clearAnimation();
                        } catch (Exception e) {
                        }
                        player.setDataSource(path + "/" + name1, new Rec_MediaPaly.onMediaPlayListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                imageView.startAnimation(animation);
                            }

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }

                            @Override
                            public void onError(MediaPlayer mp, int what, int extra) {

                            }

                            @Override
                            public void onPreparedError(MediaPlayer mp) {

                            }
                        });
                        player.play(-1);
                        button.setText(R.string.syz);
                    } else {
                        if (!TextUtils.isEmpty(music.getFilePath2())) {
                            try {
                                if (player == null) {
                                    player = Rec_MediaPaly.getIntance();
                                }
                                imageView.clearAnimation();
                                AssetFileDescriptor afd1 = getAssets().openFd(music.getFilePath2());
                                player.setDataSource(afd1, new Rec_MediaPaly.onMediaPlayListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        imageView.startAnimation(animation);
                                    }

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                    }

                                    @Override
                                    public void onError(MediaPlayer mp, int what, int extra) {

                                    }

                                    @Override
                                    public void onPreparedError(MediaPlayer mp) {

                                    }
                                });
                                afd1.close();
                                player.play(-1);
                                button.setText(R.string.syz);
                            } catch (Exception e) {
                            }
                        } else {
                            if (music.getFilePath() != null) {
                                // Unlike init()'s rows, the button stays visible during the
                                // download and failure leaves the label unchanged.
                                DownloadUtil.get().download(music.getFilePath(), path, name1, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        Log.i(TAG, "下载完成");
                                        // The label is set directly inside the download callback
                                        // rather than through runOnUiThread.
                                        button.setText(R.string.ljsy);
                                    }

                                    @Override
                                    public void onDownloading(int progress1) {
                                        Log.i(TAG, "下载进度:" + progress1);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        Log.i(TAG, "下载失败");
                                    }
                                });
                            }
                        }
                    }
                }
            });

            return inflate;
        }
    };

    /**
     * Joins directory and file name with the path separator, e.g. ("/data/music", "Rain.mp4")
     * checks "/data/music/Rain.mp4"; only presence is tested, not size or content.
     */
    public boolean exist(String path, String name) {
        return new File(path, name).exists();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // player is null if nothing was ever played; the resulting exception is caught, so
            // closing the screen still works.
            player.reset();
        } catch (Exception e) {
        }
    }
}
