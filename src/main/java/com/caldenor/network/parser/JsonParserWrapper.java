/*
 * Wraps Gson and org.json to turn response strings into beans and lists. Generic mapping goes
 * through parser and parserArray. getAbstract and getComboProducts read one named field from a
 * top-level JSON object. getLibraryNames flattens a "data" array of key/value objects into
 * LibraryDetail entries. One Gson and one JsonParser are built in the constructor and reused by
 * every call.
 */
package com.caldenor.network.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.caldenor.network.beans.sub.LibraryDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserWrapper {

    private JsonParser jsonParser = null;
    private Gson gson = null;

    public JsonParserWrapper() {
        gson = new Gson();
        jsonParser = new JsonParser();
    }

    /**
     * Parses the text as a JSON array and maps each element with Gson in order. Any failure
     * returns null instead of a partial list, including malformed text, a non-array root or an
     * element that cannot map.
     */
    public <T> List<T> parserArray(String json, Class<T> clazz) {
        try {
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            List<T> jsonObjects = new ArrayList<>();
            for (JsonElement element : jsonArray) {
                jsonObjects.add(gson.fromJson(element, clazz));
            }
            return jsonObjects;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns null for null or empty input. The cast to JsonObject throws for an array or
     * primitive root; that exception is caught and printed, so those inputs also yield null.
     */
    public <T> T parser(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonObject jsonObject = (JsonObject) jsonParser.parse(json);
            return gson.fromJson(jsonObject, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Has no try block, so malformed input or a non-object root throws to the caller. An absent
     * "abstract" key or a JSON null value gives an empty string.
     */
    public String getAbstract(String json) {
        JsonObject jsonObject = (JsonObject) jsonParser.parse(json);
        if(jsonObject.get("abstract")!=null && !jsonObject.get("abstract").isJsonNull()) {
            return jsonObject.get("abstract").getAsString().toString();
        }
        return "";
    }

    /**
     * Returns null only when the "comboProducts" key is absent; a present value is returned as a
     * JsonArray.
     */
    public JsonArray getComboProducts(String json) {
        JsonObject jsonObject = (JsonObject) jsonParser.parse(json);
        if(jsonObject.get("comboProducts")!=null) {
            return jsonObject.get("comboProducts").getAsJsonArray();
        }
        return null;
    }

    /**
     * Throws JSONException if the text is not a JSON object, and returns null when it has no
     * "data" key. Otherwise each key of each object in the array becomes one LibraryDetail, with
     * the key as id and the string value as the name.
     */
    public ArrayList<LibraryDetail> getLibraryNames(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (!jsonObject.has("data"))
            return null;
        ArrayList<LibraryDetail> childlist = new ArrayList<>();

        try {
            // Re-parses the "data" array from its own string form, giving a separate JSONArray to
            // iterate.
            JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("data").toString());
            LibraryDetail libraryDetail;
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                Iterator iterator = obj.keys();
                while (iterator.hasNext()){
                    // A new detail is created per key, so an object such as {"a":"x","b":"y"}
                    // contributes two entries.
                    libraryDetail = new LibraryDetail();
                    String key = (String) iterator.next();
                    String value = obj.getString(key);
                    libraryDetail.setId(key);
                    libraryDetail.setChineseName(value);
                   // Entries whose id equals this one fixed id are left out of the list.
                   if(!libraryDetail.getId().equals("60281b81373mtfc90a363eb0c5p60199")) {
                       childlist.add(libraryDetail);
                   }
                }

            }

        } catch (JSONException e) {
            // A JSONException partway through is swallowed, so the caller gets whatever entries
            // were collected before it.
            e.printStackTrace();
        }

        return childlist;
    }

}
