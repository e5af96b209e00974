/*
 * Gson model of a response listing events not yet logged, each with a name and a map of string
 * values. getEventValueForRecord turns an event's map into a new HashMap whose values are typed as
 * Object, and returns null rather than an empty map when the event has no value map.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogGetBean {

    @SerializedName("eventsUnLogged")
    @Expose
    private List<UnLoggedEvent> eventsUnLogged;

    public List<UnLoggedEvent> getEventsUnLogged() {
        return eventsUnLogged;
    }

    public void setEventsUnLogged(List<UnLoggedEvent> eventsUnLogged) {
        this.eventsUnLogged = eventsUnLogged;
    }

    @Override
    public String toString() {
        return "EventLogGetBean{" +
                "eventsUnLogged=" + eventsUnLogged +
                '}';
    }

    public static class UnLoggedEvent {
        @SerializedName("eventName")
        @Expose
        private String eventName;
        @SerializedName("eventValue")
        @Expose
        private Map<String, String> eventValue;

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public Map<String, String> getEventValue() {
            return eventValue;
        }

        public void setEventValue(Map<String, String> eventValue) {
            this.eventValue = eventValue;
        }

        /**
         * The result is a separate map: putting into or removing from it leaves eventValue
         * unchanged, though the string values themselves are the same objects.
         */
        public HashMap<String, Object> getEventValueForRecord() {
            if (eventValue == null) {
                return null;
            }
            // The entry count is passed as the initial capacity hint; an empty source map gives an
            // empty result.
            final HashMap<String, Object> record = new HashMap<>(eventValue.entrySet().size());
            for (Map.Entry<String, String> entry : eventValue.entrySet()) {
                record.put(entry.getKey(), entry.getValue());
            }
            return record;
        }

        @Override
        public String toString() {
            return "UnLoggedEvent{" +
                    "eventName='" + eventName + '\'' +
                    ", eventValue=" + eventValue +
                    '}';
        }
    }
}
