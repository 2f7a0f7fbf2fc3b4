/*
 * Adapter for a scrolling time picker that reports 10000 rows and wraps each position onto a list
 * of hour values shown as two digits. A list shorter than 24 entries cycles through its first 12,
 * otherwise through its first 24. The deprecated setItem fades the visible rows of a held
 * AutoStopListView by their order on screen.
 */
package com.drasara.fatbird.app.adepter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.view1.AutoStopListView;

import java.util.List;

public class Rec_TimeSelectAdp extends BaseAdapter {

    private Context context;
    private List<Integer> list;
    private  boolean unusedFlag;
    AutoStopListView listview;
    private final int COUNT = 100;
    int countCalls = 0;

    public Rec_TimeSelectAdp(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Deprecated
    public Rec_TimeSelectAdp(Context context, List<Integer> list,AutoStopListView listview) {
        this.context = context;
        this.listview = listview;
        this.list = list;
    }



    @Override
    public int getCount() {
        Log.i("tag",""+countCalls++);
        // The count does not depend on the list, so the picker scrolls far in both directions
        // while getView wraps positions.
        return 10000;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rec_timeitem, null);
            convertView.setClickable(false);
        }
        TextView textView =(TextView) convertView.findViewById(R.id.imageView1);
        // With 24 entries, position 30 shows list.get(6); a value of 7 becomes "07".
        textView.setText(String.format("%02d",list.size()<24?list.get(position%12):list.get(position%24)));
        return convertView;
    }
    @Deprecated
    public void setItem(){
        float itemValue[] = {0.1f,0.3f,0.6f,1.0f,0.6f,0.3f,0.1f};
        // With fewer than five visible rows nothing is faded.
        if(listview.getChildCount()<5)
            return;
        // A first row scrolled partly above the top gives margin 0, so the full-alpha value lands
        // on row index 3; otherwise margin 1 puts it on index 2.
        int margin = listview.getChildAt(0).getTop()<0?0:1;
        for (int i=0;i< listview.getChildCount() && i+margin<itemValue.length;i++) {
            View view = listview.getChildAt(i);
            if(view == null)
                continue;
            view.findViewById(R.id.imageView1).setAlpha(itemValue[i+margin]);
            view.findViewById(R.id.imageView2).setAlpha(itemValue[i+margin]);
        }
    }

}
