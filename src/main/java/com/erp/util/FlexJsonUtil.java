package com.erp.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

/**
 * JSON through flexjson 2.1: integral numbers come back as Integer, and bean properties of type
 * Date take epoch milliseconds. Serializing is shallow and leaves out the "class" property.
 */
public class FlexJsonUtil {
	/** A JSON object as a map of its keys. */
	public static Map<String, Object> fromJson(String json) {
		return new JSONDeserializer<Map<String, Object>>().deserialize(json);
	}

	/** A JSON array whose elements are bound to beans of cls. */
	public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
		return new JSONDeserializer<List<T>>().use("values", cls).deserialize(json);
	}

	/** A JSON object whose values are booleans, e.g. {"0":true,"1":false}. */
	public static HashMap<Object, Boolean> fromHJson(String json) {
		return new JSONDeserializer<HashMap<Object, Boolean>>().use(null, HashMap.class).deserialize(json);
	}

	public static String toJson(Object obj) {
		return new JSONSerializer().exclude("*.class").serialize(obj);
	}

	public static String toJsonArray(Collection<?> list) {
		return new JSONSerializer().exclude("*.class").serialize(list);
	}
}
