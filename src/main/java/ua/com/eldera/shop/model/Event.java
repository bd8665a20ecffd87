/*
 * Carries an event name plus a map of named parameters, built through the nested Builder. Each
 * Builder method writes one fixed key such as "eventCategory" or "eventAction" into the map it was
 * given, then returns the Builder so calls can be chained. build() hands that same map reference
 * to the Event and does not copy it. Builder calls made after build() therefore still change the
 * parameters of the Event already built, and the map passed in must accept put.
 */
package ua.com.eldera.shop.model;

import java.util.Map;

public class Event {
    private String event;
    private Map<String, Object> map;

    public String getEvent() {
        return event;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Package-private, so only code in this package, such as the Builder, can create events; it
     * keeps the builder's references rather than copying them.
     */
    Event(Builder builder) {
        this.event = builder.event;
        this.map = builder.map;
    }

    public static class Builder {
        String event;
        Map<String, Object> map;

        /**
         * The map must be non-null and mutable: every put-style method writes into it directly, so
         * a null map gives a NullPointerException and a map that rejects put throws on the first
         * call.
         */
        public Builder(String event, Map<String, Object> map) {
            this.event = event;
            this.map = map;
        }

        public Event build() {
            return new Event(this);
        }

        /**
         * Copies every entry of the given map, and a key already present is overwritten by the
         * incoming value.
         */
        public Builder put(Map<String, String> map) {
            this.map.putAll(map);
            return this;
        }

        /**
         * Stores the whole nested map as one value under the key; its entries are not merged into
         * the top level.
         */
        public Builder put(String key, Map<String, Object> map) {
            this.map.put(key, map);
            return this;
        }

        public Builder put(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Builder put(String key, int value) {
            map.put(key, value);
            return this;
        }

        /**
         * Every category method writes the same "eventCategory" key, so only the last category
         * call before build() takes effect.
         */
        public Builder categoryConversions() {
            map.put("eventCategory", "Conversions");
            return this;
        }

        public Builder categoryNonConversions() {
            map.put("eventCategory", "Non-Interactions");
            return this;
        }

        public Builder categoryInteractions() {
            map.put("eventCategory", "Interactions");
            return this;
        }

        public Builder categoryNonInteractions() {
            map.put("eventCategory", "Non-Interactions");
            return this;
        }

        public Builder eventAction(String eventAction) {
            map.put("eventAction", eventAction);
            return this;
        }

        public Builder eventActionClick() {
            map.put("eventAction", "click");
            return this;
        }

        public Builder eventLabel(String eventLabel) {
            map.put("eventLabel", eventLabel);
            return this;
        }

        public Builder eventLocation(String eventLocation) {
            map.put("eventLocation", eventLocation);
            return this;
        }

        /**
         * All three eventValue overloads write "eventValue", and the value is boxed as an Integer,
         * a Double or a String depending on the overload. Code that reads the map must handle each
         * of these types.
         */
        public Builder eventValue(int eventValue) {
            map.put("eventValue", eventValue);
            return this;
        }

        public Builder eventValue(double eventValue) {
            map.put("eventValue", eventValue);
            return this;
        }

        public Builder eventValue(String eventValue) {
            map.put("eventValue", eventValue);
            return this;
        }

        public Builder pageType(String pageType) {
            map.put("pageType", pageType);
            return this;
        }

        public Builder eventContent(String eventContent) {
            map.put("eventContent", eventContent);
            return this;
        }

        public Builder eventContext(String context) {
            map.put("eventContext", context);
            return this;
        }

        /**
         * The int overload stores an Integer and the String overload stores a String under the
         * same key, so a product id of 5 and one of "5" are different map values.
         */
        public Builder eventProductId(int productId) {
            map.put("eventProductId", productId);
            return this;
        }

        public Builder eventProductId(String productId) {
            map.put("eventProductId", productId);
            return this;
        }

        public Builder eventProductCategoryId(int categoryId) {
            map.put("eventProductCategoryId", categoryId);
            return this;
        }

        /**
         * Устанавливает "eventProductName"
         *
         * @param productName название товара или категории
         */
        public Builder eventProductName(String productName) {
            map.put("eventProductName", productName);
            return this;
        }

        public Builder productCategoryName(String productCategoryName) {
            map.put("productCategoryName", productCategoryName);
            return this;
        }

        /**
         * Stored boxed as an Integer, like the other int parameters.
         */
        public Builder eventPosition(int position) {
            map.put("eventPosition", position);
            return this;
        }

        public Builder eventError(String eventError) {
            map.put("eventError", eventError);
            return this;
        }
    }
}
