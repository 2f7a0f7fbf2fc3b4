/*
 * Event object with an exception flag that is fixed at construction and can only be read, plus
 * type codes for volume, exception and permissions.
 */
package com.drasara.fatbird.eventbus;

public class EventBusRecorder {

    public static final int TYPE_VOLUME =0;   //音量
    public static final int TYPE_EXCPTION =1; //异常
    public static final int TYPE_PERMISSIONS =2;

    private boolean excption;
    private int type;


    public EventBusRecorder(boolean excption) {
        this.excption=excption;
    }

    public int getType() {
        return type;
    }

    public boolean isExcption() {
        return excption;
    }

}
