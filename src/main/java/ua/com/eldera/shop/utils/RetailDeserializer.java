/*
 * Turns a JSON body into a RetailResponse in two passes: a plain Gson parse of the whole tree,
 * then a second parse of each entry under "response" whose key is a method name followed by a
 * counter starting at 0. Each such entry is parsed with the type its method declares and put into
 * the response map under the same key, replacing what the first pass produced there.
 */
package ua.com.eldera.shop.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.result.Result;

/**
 * Deserializer for {@link RetailResponse} that parses every numbered method result in the response with its method's type.
 */
public class RetailDeserializer implements JsonDeserializer<RetailResponse> {
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Shared by both passes; it maps snake_case JSON names to camelCase fields and reads dates in
     * the pattern above.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat(DATE_FORMAT).create();

    @Override
    public RetailResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RetailResponse retailResponse = GSON.fromJson(json, typeOfT);
        // The response member must exist and be an object, otherwise this line throws before any
        // method is looked up.
        JsonObject response = json.getAsJsonObject().get("response").getAsJsonObject();

        for (ApiSettings.Method method : ApiSettings.Method.values()) {
            boolean loop = true;
            int i = 0;

            // Counting stops at the first missing index, so with keys for 0 and 2 but not 1 only
            // index 0 is parsed.
            while (loop) {
                String memberName = method.name() + String.valueOf(i);

                if (response.has(memberName)) {
                    try {
                        Result result = GSON.fromJson(response.get(memberName), ApiSettings.Method.valueOf(method.name()).getType());
                        retailResponse.getResponse().put(memberName, result);
                    } catch (JsonSyntaxException e) {
                        // A malformed entry aborts the whole response, with the failing key named
                        // in the message.
                        throw new JsonParseException("Cannot parse " + memberName, e);
                    }

                    i++;
                } else {
                    loop = false;
                }
            }
        }

        return retailResponse;
    }
}
