/*
 * Stores alternating key and value arguments in a map. A trailing key with no value is dropped,
 * and a repeated key keeps its last value. A key that is not a String makes the constructor throw
 * ClassCastException.
 */
package shell.support;

import java.util.HashMap;
import java.util.Map;

/**
 * A message's arguments, given as key, value, key, value...
 */
public class Param {
	private final Map<String, Object> values = new HashMap<>();

	public Param(Object... keyValuePairs) {
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			values.put((String) keyValuePairs[i], keyValuePairs[i + 1]);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		return (Integer) values.get(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}
}
