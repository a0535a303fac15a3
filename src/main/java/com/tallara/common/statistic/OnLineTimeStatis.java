package com.tallara.common.statistic;

import java.util.ArrayList;

/**
 * Gson model of assets/AppUserTimeConfig.json: the online-time milestones for phones and pads.
 */
public class OnLineTimeStatis {

    private ArrayList<EventItem> phone;
    private ArrayList<EventItem> pad;

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    /**
     * A milestone: after minTime minutes online, the events (time indexes) are reported.
     */
    public static class EventItem {
        private int minTime;
        private ArrayList<String> events;

        public int getMinTime() {
            return minTime;
        }

        public ArrayList<String> getEvents() {
            return events;
        }
    }
}
