/*
 * Event object that describes a switch between BaseFragment instances: a target index (HOME 0, ME
 * 1, FOUND -1), the fragment to show, optionally the fragment now shown, and a back flag. Three
 * constructors cover different combinations, and any field a constructor leaves out stays null or
 * false. Setters keep every field changeable after construction.
 */
package com.drasara.fatbird.eventbus;

import com.drasara.fatbird.app.BaseFragment;

public class MainEvent {

    public static final int HOME=0;
    public static final int ME=1;
    public static final int FOUND=-1;


    private int index;
    private BaseFragment currentfragment;
    private BaseFragment fragment;
    private boolean isBack;

    /**
     * This is the only constructor that records the current fragment, and isBack stays false.
     */
    public MainEvent(BaseFragment currentfragment, int index, BaseFragment fragment) {
        this.index = index;
        this.currentfragment = currentfragment;
        this.fragment = fragment;
    }

    /**
     * Leaves currentfragment null and isBack false.
     */
    public MainEvent(int index, BaseFragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }
    /**
     * Sets the back flag, while currentfragment stays null.
     */
    public MainEvent(int index, BaseFragment fragment, boolean isBack) {
        this.index = index;
        this.fragment = fragment;
        this.isBack=isBack;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BaseFragment getCurrentfragment() {
        return currentfragment;
    }

    public void setCurrentfragment(BaseFragment currentfragment) {
        this.currentfragment = currentfragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }
}
