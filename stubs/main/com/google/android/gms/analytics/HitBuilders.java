/** Stand-in for Analytics hit builders: each hit is a plain map of its fields. */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            // Uses plain keys such as type, unlike Analytics' parameter keys such as &t; the
            // LinkedHashMap keeps the insertion order in printed hits.
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final String category;
        private final String action;
        private String label;

        public EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            hit.put("type", "event");
            hit.put("category", category);
            hit.put("action", action);
            hit.put("label", label);
            return hit;
        }
    }
}
