package com.misalia.relution.model.entities.common;

/**
 * One measured interval of a named statistic.
 */
public class StatisticEntry {

    private final String name;
    private final long startTime;
    private final long duration;

    public StatisticEntry(String name, long startTime, long duration) {
        this.name = name;
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getCount() {
        return 1;
    }
}
