/*
 * Immutable event message: the level string is fixed by the constructor and never checked for
 * format.
 */
package com.drasara.fatbird.eventbus;

/**
 * 止鼾等级命令，如 "w01"
 */
public class EventBusAntiSnoreLevel {

    private String level;

    public EventBusAntiSnoreLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
