/*
 * Wraps a string map in an org.json JSONObject with the same entries.
 */
package com.mivevel.ksw.net;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject MapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }
}
