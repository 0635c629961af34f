package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders: no analytics service here. The builders collect
 * the fields into a map that Tracker.send logs.
 */
public class HitBuilders {

    private HitBuilders() {
    }

    public static class AppViewBuilder {
        /**
         * Hit keys here are plain names such as type, category and dimension1, unlike Google
         * Analytics, whose builders use its own hit parameter keys such as &t, &ec and &cd1.
         */
        private final Map<String, String> hit = new HashMap<String, String>();

        public AppViewBuilder() {
            hit.put("type", "screenview");
        }

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            hit.put("dimension" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        /** Category. */
        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        /** Action. */
        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        /** Label. */
        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            hit.put("dimension" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
