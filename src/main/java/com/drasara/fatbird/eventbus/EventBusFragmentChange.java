/*
 * Defines the integer action codes 0 to 4 for changing tabs, and EventBusShowTab repeats these
 * same values.
 */
package com.drasara.fatbird.eventbus;

/**
 * 改变tab的指定需要的常量
 */


public class EventBusFragmentChange {


    public static final int ANTION_START=0;  //开始
    public static final int ANTION_JLY=1;
    public static final int ANTION_ZHQ=2;
    public static final int ANTION_SLEEP=3; //休眠
    public static final int ANTION_CLEAR=4; //清除

}
