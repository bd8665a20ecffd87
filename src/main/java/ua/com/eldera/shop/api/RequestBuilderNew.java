/*
 * Collects parameters for each API method and turns them into form entries keyed m[NAME], each
 * with a JSON array value.
 */
package ua.com.eldera.shop.api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilderNew {

    private Map<String, List<Object>> requestData = new LinkedHashMap<>();
    private String currMethod;

    public RequestBuilderNew addMethod(ApiSettings.Method method) {
        currMethod = method.name();
        // Adding the same method again keeps its list, so later addParam calls append to the
        // earlier parameters instead of starting a new call.
        if (!requestData.containsKey(currMethod)) {
            requestData.put(currMethod, new ArrayList<Object>());
        }
        return this;
    }

    public RequestBuilderNew addParam(Object... args) {
        // Parameters given before any addMethod call are dropped.
        if (currMethod != null) {
            List<Object> objectList = requestData.get(currMethod);
            Collections.addAll(objectList, args);
        }
        return this;
    }

    public Map<String, String> build() {
        Map<String, String> result = new LinkedHashMap<>();
        for (String key : requestData.keySet()) {
            // For example, method N with params 1 and "a" yields key m[N] and value [1,"a"]; the
            // LinkedHashMap keeps methods in the order they were first added.
            String finalKey = "m[" + key + "]";
            result.put(finalKey, new Gson().toJson(requestData.get(key)));
        }
        return result;
    }
}
