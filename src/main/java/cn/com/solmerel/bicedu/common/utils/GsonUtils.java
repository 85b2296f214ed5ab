/*
 * Wraps one shared Gson instance for converting objects to JSON and back, plus a list parser that
 * decodes each array element on its own.
 */
package cn.com.solmerel.bicedu.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON 与对象互转
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T getBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** JSON 数组转成 cls 的列表；空串为空列表 */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // Each element is decoded with the runtime class, so the list holds real cls objects. JSON
        // that is not an array throws from getAsJsonArray.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
