// Stand-in for the Bukkit 1.8.8 API: a configuration read from and written to YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** Empty when the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				// Malformed YAML throws SnakeYAML's runtime exception here, while Bukkit logs it
				// and returns the empty configuration.
				read(new Yaml().load(reader), config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		read(new Yaml().load(reader), config);
		return config;
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// An empty configuration saves as "{}", where Bukkit writes an empty string.
		return new Yaml(options).dump(write(this));
	}

	private static ConfigurationSection read(Object data, ConfigurationSection into) {
		if (data instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
				Object value = e.getValue() instanceof Map ? read(e.getValue(), new ConfigurationSection()) : e.getValue();
				into.map.put(String.valueOf(e.getKey()), value);
			}
		}
		return into;
	}

	private static Map<String, Object> write(ConfigurationSection section) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : section.map.entrySet()) {
			Object value = e.getValue();
			out.put(e.getKey(), value instanceof ConfigurationSection ? write((ConfigurationSection) value) : value);
		}
		return out;
	}
}
