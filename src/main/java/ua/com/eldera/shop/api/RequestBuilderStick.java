/*
 * Builds m[...] form entries as a list of separate calls, so one method can appear several times,
 * each time with its own parameters.
 */
package ua.com.eldera.shop.api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilderStick {

    private List<Map<String, List<Object>>> mRequestData = new ArrayList<>();
    private String mCurrMethod;

    public RequestBuilderStick addMethod(ApiSettings.Method method) {
        mCurrMethod = method.name();
        Map<String, List<Object>> item = new LinkedHashMap<>();
        item.put(method.name(), new ArrayList<Object>());
        mRequestData.add(item);
        return this;
    }

    public RequestBuilderStick addParam(Object... args) {
        // Parameters go to the most recently added call; calling this before any addMethod makes
        // get(-1) throw IndexOutOfBoundsException.
        Map<String, List<Object>> lastItem = mRequestData.get(mRequestData.size() - 1);
        List<Object> objectList = lastItem.get(mCurrMethod);
        Collections.addAll(objectList, args);
        return this;
    }

    public Map<String, String> build() {
        int i = 0;
        Map<String, String> result = new LinkedHashMap<>();
        for (Map<String, List<Object>> data : mRequestData) {
            for (String key : data.keySet()) {
                // The index counts calls across all methods: adding A with 5, then B, then A with
                // 6 gives m[A][0]=[5], m[B][1]=[] and m[A][2]=[6].
                String finalKey = "m[" + key + "][" + (i++) + "]";
                result.put(finalKey, new Gson().toJson(data.get(key)));
            }
        }
        return result;
    }
}
