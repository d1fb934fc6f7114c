/*
 * Reads JSON replies into model classes with Gson.
 */
package copy.google.json;

import com.google.gson.Gson;

public class JSON {

    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
