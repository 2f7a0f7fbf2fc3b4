/*
 * Pager adapter over a fixed list of Fragments. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager re-instantiate every page; instantiateItem then swaps in
 * the list's fragment when that page's flag is set and clears the flag.
 */
package com.drasara.fatbird.app.adepter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MainAdapter extends FragmentStatePagerAdapter{
    FragmentManager fm;
    private List<Fragment> list;
    /**
     * Four slots indexed by position modulo four, so position 5 uses slot 1.
     */
    boolean fragmentsUpdateFlag[] = {false , false,false,false };

    public MainAdapter(FragmentManager fm,List<Fragment> list) {
        super(fm);
        this.fm = fm;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position % list.size());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment returned by the base class is replaced only when its slot is flagged; it
        // keeps its tag.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        if(fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]){
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            fragment = list.get(position % list.size());
            ft.add(container.getId(),fragment,tag);
            // The back-stack name is the position plus "w", for example "2w".
            ft.addToBackStack(position+"w");
            ft.attach(fragment);
            ft.commit();
            fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
        }
        return  fragment;

    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
