/*
 * Event object that carries one boolean flag, set in the constructor and readable or changeable
 * afterwards.
 */
package com.drasara.fatbird.eventbus;

public class EventBusMessge {


    private boolean isChange;

    public EventBusMessge(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
