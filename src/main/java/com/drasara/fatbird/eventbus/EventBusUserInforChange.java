/*
 * Event object with two flags, one for changed user details and one for a changed avatar, and both
 * start false.
 */
package com.drasara.fatbird.eventbus;

/**
 * <p></p>
 * <p>更新需要更新的数据列表</p>
 * <b>设置用户的信息更新</b><p></p>
  */

public class EventBusUserInforChange {

    //用户自身的信息更新
    private boolean  isUserinforChange;
    //用户头像更新
    private boolean  isHeadChange;

    public boolean isUserinforChange() {
        return isUserinforChange;
    }

    /**
     * Returns this so both flags can be set in one chain, as in new
     * EventBusUserInforChange().setUserinforChange(true).setHeadChange(true).
     */
    public EventBusUserInforChange setUserinforChange(boolean userinforChange) {
        isUserinforChange = userinforChange;
        return this;
    }

    public boolean isHeadChange() {
        return isHeadChange;
    }

    public EventBusUserInforChange setHeadChange(boolean headChange) {
        isHeadChange = headChange;
        return this;
    }
}
