/*
 * Event object that carries one action code telling receivers which tab to show, with the codes
 * listed as constants.
 */
package com.drasara.fatbird.eventbus;

/**
 * 改变tab的指定需要的常量
 */

public class EventBusShowTab {

    /**
     * Holds one of the ANTION_ codes, 0 to 6. The constructor and the setter take any int without
     * checking it.
     */
    private int antion;

    public static final int ANTION_START =0;  //开始
    public static final int ANTION_JLY =1;
    public static final int ANTION_ZHQ =2;
    public static final int ANTION_SLEEP =3; //休眠
    public static final int ANTION_CLEAR =4; //清除
    public static final int ANTION_MASK =5; //口罩
    public static final int ANTION_HEADSET =6; //HEADSET

    public int getAntion() {
        return antion;
    }

    public void setAntion(int antion) {
        this.antion = antion;
    }

    public EventBusShowTab(int antion) {
        this.antion = antion;
    }

}
