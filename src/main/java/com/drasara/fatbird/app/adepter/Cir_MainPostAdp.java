/*
 * List adapter that shows HomeMessge items as rows with a time, two text lines and a round icon.
 * getView inflates a row once, caches its views in a ViewHolder stored as the row's tag, and fills
 * the texts from the list by position. The icon is loaded from the item's image URL with Glide
 * into a custom target that flattens the loaded drawable to a Bitmap before setting it. The list
 * is held by reference, so edits to it show after notifyDataSetChanged.
 */
package com.drasara.fatbird.app.adepter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.HomeMessge;
import com.drasara.fatbird.view1.RoundImageButtonView;

import java.util.List;

public class Cir_MainPostAdp extends BaseAdapter {

    private Context mContext;
    private List<HomeMessge> newsList;

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never called for it.
        return newsList==null?0:newsList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        // A recycled row reuses its ViewHolder from the tag instead of looking the views up again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.circle_main_list_item,null);
            vh = new ViewHolder();
            vh.time = (TextView) view.findViewById(R.id.time);
            vh.title = (TextView) view.findViewById(R.id.title);
            vh.type = (TextView) view.findViewById(R.id.type);
            vh.icon = (RoundImageButtonView) view.findViewById(R.id.icon);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The mapping is not one to one by name: content goes into the title view and title into
        // the type view.
        vh.time.setText(newsList.get(i).getLastTime());
        vh.title.setText(newsList.get(i).getContent());
        // String concatenation turns a null title into the text "null" instead of throwing.
        vh.type.setText(""+newsList.get(i).getTitle());
        // The default image is set at once so a recycled row does not keep the previous item's
        // picture while Glide loads.
        vh.icon.setImageResource(R.drawable.system_image);
        // The same drawable serves as placeholder while loading, error on failure and fallback for
        // a null URL, so every case shows one image.
        Glide.with(mContext).load(newsList.get(i).getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter()
                .placeholder(R.drawable.system_image).error(R.drawable.system_image).fallback(R.drawable.system_image).into(new ViewTarget<RoundImageButtonView, GlideDrawable>(vh.icon) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The drawable is drawn into a Bitmap at its intrinsic size and set with
                // setImageBitmap rather than set directly.
                vh.icon.setImageBitmap(drawableToBitamp(resource));
            }
        });
        return view;
    }

    public Cir_MainPostAdp(Context context, List<HomeMessge> newsList) {
        this.newsList = newsList;
        this.mContext = context;
    }

    static class ViewHolder{
        RoundImageButtonView icon;
        TextView time;
        TextView title;
        TextView type;
        View layout;
    }

    /**
     * Multiplies dp by the display density, for example 10 dp at density 2.0 gives 20.0; mContext
     * must be an Activity or the cast throws.
     */
    private float dip2px(int dp) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        return (density * dp);
    }


    /**
     * Opaque drawables get ARGB_4444 and all others ARGB_8888; a drawable without intrinsic size
     * reports -1, and createBitmap throws for it.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.ARGB_4444;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap before draw, otherwise the drawable paints at whatever
        // bounds it had before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

}
