/*
 * Event object with no fields, so its type alone is the signal and posting it carries no data.
 */
package com.drasara.fatbird.eventbus;

public class EventBusStatueChange {

    public EventBusStatueChange() {

    }
}
