// Stand-in for Google Tag Manager (com.google.android.gms:play-services-tagmanager): no registry serves it to this build.
// No container can be loaded here: the load answers with a failed status, and the data layer drops what is pushed.
// mapOf and listOf build plain collections as the real helpers do.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    DataLayer() {
    }

    public void push(Map<String, Object> update) {
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
    }

    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) throw new IllegalArgumentException("expected an even number of key/value arguments");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) throw new IllegalArgumentException("key is not a string: " + objects[i]);
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public static List<Object> listOf(Object... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }
}
