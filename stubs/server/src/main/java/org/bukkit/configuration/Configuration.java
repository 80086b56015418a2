// Stand-in for Bukkit's configuration: nested maps read and written by dot-separated paths, with
// a second configuration for the values that this one lacks.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Configuration {

	protected Map<String, Object> values = new LinkedHashMap<>();
	protected Configuration defaults;
	protected boolean copyDefaults;

	public Configuration options() {
		return this;
	}

	/** With true, a save writes the defaults too. */
	public Configuration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	public Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	/** A new list each call, empty where the path holds no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if (value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	/** Adds to the values what only the defaults hold, when copyDefaults is set. */
	protected void addCopiedDefaults() {
		if (copyDefaults && defaults != null) {
			addMissing(values, defaults.values);
		}
	}

	@SuppressWarnings("unchecked")
	private static void addMissing(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			Object present = into.putIfAbsent(key, value);
			if (present instanceof Map && value instanceof Map) {
				addMissing((Map<String, Object>) present, (Map<String, Object>) value);
			}
		});
	}
}
