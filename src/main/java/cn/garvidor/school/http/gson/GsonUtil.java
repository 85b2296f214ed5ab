/*
 * Holds one Gson, with HTML escaping off so characters like < and & are written as they are, for
 * all JSON conversion.
 */
package cn.garvidor.school.http.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * 全局唯一的 Gson
 */
public final class GsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {}

    public static Gson getGson() {
        return GSON;
    }

    public static String mapToJsonStr(Map<?, ?> map) {
        return GSON.toJson(map);
    }
}
