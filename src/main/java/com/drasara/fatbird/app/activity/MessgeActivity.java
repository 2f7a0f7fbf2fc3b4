/*
 * Shows the system messages for one id in a list: onCreate reads the id from the "obj" extra,
 * request posts it to the message-detail URL, and setData replaces the list contents and refreshes
 * the adapter. setDataCatch routes cached replies through the same path, so a cached copy fills
 * the list the same way a live one does. Each row shows the message text and time and loads its
 * image with Glide, converting the loaded drawable into a bitmap for the round image view. The two
 * click cases open device search with mode 2 or 10 and then close this screen.
 */
package com.drasara.fatbird.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.reflect.TypeToken;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.MessgeDetails;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.net.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessgeActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    List<MessgeDetails> list = new ArrayList<>();
    private long id = 0;
    BaseAdapter Adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.messgeitem, null);
            TextView content = (TextView) layout.findViewById(R.id.textcontent);
            TextView time = (TextView) layout.findViewById(R.id.time);
            final RoundImageButtonView image = (RoundImageButtonView) layout.findViewById(R.id.image);
            MessgeDetails mMessgeDetails = list.get(i);
            content.setText(mMessgeDetails.getContent());
            time.setText(mMessgeDetails.getCreateTime());
            // The default system image is set first, so the row shows it before Glide finishes.
            image.setImageBitmap(getResources().getDrawable(R.drawable.system_image));
            // The same system image serves as placeholder while loading, on error, and as fallback
            // when the URL is null; RESULT caches the transformed, fit-centered image on disk
            // rather than the original download.
            Glide.with((Context) mContext)
                    .load(mMessgeDetails.getImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .fitCenter()
                    .placeholder(R.drawable.system_image).error(R.drawable.system_image).fallback(R.drawable.system_image).into(new ViewTarget<RoundImageButtonView, GlideDrawable>(image) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The loaded drawable is rendered into a bitmap, and the round view is given
                    // that bitmap instead of the drawable itself.
                    image.setImageBitmap(drawableToBitamp(resource));
                }
            });
            return layout;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messgeactivity);
        setTitle(R.drawable.return_icon_witer, R.string.shouye, getString(R.string.xtxx), -1, -1, -1, -1, -1);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(Adapter);
        // The extra is read as a long and falls back to 0 when absent.
        id = getIntent().getLongExtra("obj", 0l);
        request();
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    public void request() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id + "");
        request(Constants.UrlPost.URL_GET_MESSAGEDETAIL, new TypeToken<ArrayList<MessgeDetails>>() {
        }.getType(), hashMap, true);
    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
        if (resultData.getRecode() == 1) {
            List<MessgeDetails> listnet = (List<MessgeDetails>) resultData.getResult();
            // Clearing before adding makes each reply replace the list rather than append, so a
            // cached reply followed by a live one does not duplicate rows.
            list.clear();
            list.addAll(listnet);
            Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setDataCatch(ResultData resultData) {
        setData(resultData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases start device search with a different integer mode in the "obj" extra and
            // finish this screen, so pressing back does not return to it.
            case R.id.linearLayout2:
                Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                intent.putExtra("obj", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.linearLayout3:
                Intent intent1 = new Intent(mContext, SearchDeviceActivity.class);
                intent1.putExtra("obj", 10);
                startActivity(intent1);
                finish();
                break;
        }
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; Bitmap.createBitmap throws
        // IllegalArgumentException when either side is zero or negative, as with drawables that
        // report no intrinsic size.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // Drawables that are not opaque get ARGB_8888 to keep alpha; opaque ones get ARGB_4444 at
        // 2 bytes a pixel, so a 120 by 120 opaque image takes 28,800 bytes instead of 57,600.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap so that draw fills it exactly, whatever bounds the drawable
        // had before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
