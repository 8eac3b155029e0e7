// Stand-in for the Bukkit API: a YAML configuration over defaults, by dotted path, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	// Both maps are keyed by dotted path.
	private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
	private String header;
	private boolean copyDefaults;

	public FileConfiguration(String text, InputStream defaults) {
		flatten("", new Yaml().load(text), values);
		flatten("", defaults == null ? null : new Yaml().load(defaults), this.defaults);
		for (String line : text.split("\n")) {
			if (!line.startsWith("# ")) {
				break;
			}
			header = (header == null ? "" : header + "\n") + line.substring(2);
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration header(String header) {
		this.header = header;
		return this;
	}

	// The defaults come from a config.yml, which has no header to copy.
	public FileConfiguration copyHeader(boolean copyHeader) {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public void set(String path, Object value) {
		// Setting null here stores a null that hides the default and is written out, where Bukkit
		// removes the key.
		values.put(path, value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	public String saveToString() {
		if (copyDefaults) {
			defaults.forEach(values::putIfAbsent);
		}
		Map<String, Object> tree = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Map<String, Object> section = tree;
			String[] keys = entry.getKey().split("\\.");
			for (int i = 0; i < keys.length - 1; i++) {
				section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
			}
			section.put(keys[keys.length - 1], entry.getValue());
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return (header == null ? "" : "# " + header.replace("\n", "\n# ") + "\n") + new Yaml(options).dump(tree);
	}

	private Object get(String path) {
		return values.getOrDefault(path, defaults.get(path));
	}

	private static void flatten(String prefix, Object value, Map<String, Object> into) {
		if (value instanceof Map<?, ?> section) {
			section.forEach((key, child) -> flatten(prefix + key + ".", child, into));
		} else if (value != null) {
			into.put(prefix.substring(0, prefix.length() - 1), value);
		}
	}
}
