// Stand-in for the Bukkit 1.8.8 API: a configuration kept in a file, with defaults behind it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private ConfigurationSection defaults;

	public FileConfigurationOptions options() {
		return options;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	@Override
	public Object get(String path) {
		Object value = super.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public void save(File file) throws IOException {
		// Defaults are copied in only here, on save, while in Bukkit copyDefaults makes getKeys
		// list the default keys at once.
		if (options.copyDefaults && defaults != null) {
			copyMissing(defaults, this);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract String saveToString();

	private static void copyMissing(ConfigurationSection from, ConfigurationSection to) {
		for (Map.Entry<String, Object> e : from.map.entrySet()) {
			Object mine = to.map.get(e.getKey());
			if (mine == null) {
				mine = e.getValue() instanceof ConfigurationSection ? new ConfigurationSection() : e.getValue();
				to.map.put(e.getKey(), mine);
			}
			if (e.getValue() instanceof ConfigurationSection && mine instanceof ConfigurationSection) {
				copyMissing((ConfigurationSection) e.getValue(), (ConfigurationSection) mine);
			}
		}
	}
}
