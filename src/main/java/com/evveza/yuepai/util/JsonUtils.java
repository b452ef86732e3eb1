/*
 * getRes parses text with Gson and converts the "res" member into a HashMap; the JSONObject
 * overload serializes its argument back to text first. getResObject and getResList use org.json
 * opt lookups, and their String forms return null on malformed JSON. getBean and getList map JSON
 * onto a class or an ArrayList of it through one shared Gson.
 */
package com.evveza.yuepai.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Reads the server envelope {"res":{"0":status,"1":message},"resObject":{..},"resList":[..]}. */
public class JsonUtils {
    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getRes(String json) {
        // An absent "res" yields null. Numbers in the untyped map come back as Double, so a status
        // of 1 reads as 1.0.
        return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("res"), HashMap.class);
    }

    public static HashMap<String, Object> getRes(JSONObject json) {
        return getRes(json.toString());
    }

    /**
     * Returns null when "resObject" is missing or is not an object.
     */
    public static JSONObject getResObject(JSONObject json) {
        return json.optJSONObject("resObject");
    }

    public static JSONObject getResObject(String json) {
        try {
            return getResObject(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getResList(JSONObject json) {
        return json.optJSONArray("resList");
    }

    public static JSONArray getResList(String json) {
        try {
            return getResList(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> T getBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getList(String json, Class<T> clazz) {
        // The parameterized type makes each element an instance of clazz rather than a generic
        // map.
        return (ArrayList<T>) gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
