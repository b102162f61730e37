/*
 * Turns objects into JSON text and back with Gson, using one shared builder and a custom Date
 * parser. init must run before either converter, because the builder stays null until then. Each
 * conversion builds a fresh Gson from that builder, and only parsing of Date values is customized.
 */
package com.telletro.biometric.r2fas.uap.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JSON(문자열, 배열, 객체들) 변환 유틸리티
 */
public final class JsonUtil {

    /**
     * Shared by every deserializer the builder creates; SimpleDateFormat holds mutable parse
     * state, so each parse locks this one instance.
     */
    private static SimpleDateFormat _dateFormat;    // 날짜 포맷
    /**
     * Stays null until init, and the converters use it without checking.
     */
    private static GsonBuilder _gsonBuilder;        // Gson Builder

    static SimpleDateFormat getDateFormat(){

        return _dateFormat;
    }

    /**
     * A null object yields an empty string, not the JSON literal null.
     */
    public static String convertFromObject (Object object){

        String content;

        if (object == null){

            content = "";
        }
        else{

            Gson gson = _gsonBuilder.create();
            content = gson.toJson(object);
        }

        return content;
    }

    /**
     * A blank input returns null without calling Gson. Otherwise Gson decides the result and
     * throws on malformed text.
     */
    public static <T> T convertToObject (String content, Class<T> classOfT){

        T object;
        object = null;

        if (!CommonUtil.isBlank(content)){

            Gson gson = _gsonBuilder.create();
            object = gson.fromJson(content, classOfT);
        }

        return object;
    }

    /**
     * 사용하기 위해 초기화한다.
     */
    public static void init(){

        // Fast path: once both fields are set, later calls skip the lock.
        if (_gsonBuilder != null && _dateFormat != null){

            return;
        }

        synchronized (JsonUtil.class){

            // Checked again under the class lock, so two threads racing past the first check build
            // the builder only once.
            if (_gsonBuilder == null || _dateFormat == null){

                _gsonBuilder = new GsonBuilder();
                // The trailing Z pattern letter expects a numeric zone offset such as +hhmm.
                _dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                _gsonBuilder.registerTypeAdapter(Date.class,  new JsonDeserializer<Date>() {

                    @Override
                    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

                        // Any double quotes left inside the string value are stripped before
                        // parsing.
                        String content = jsonElement.getAsJsonPrimitive().getAsString().replaceAll("\"", "");

                        try {

                            SimpleDateFormat dateFormat = getDateFormat();
                            synchronized (dateFormat) {

                                return dateFormat.parse(content);
                            }
                        }
                        catch (ParseException exception) {

                            // Wrapping in JsonParseException lets the failure surface from Gson's
                            // fromJson call.
                            throw new JsonParseException(exception);
                        }
                    }

                });
            }
        }
    }
}
