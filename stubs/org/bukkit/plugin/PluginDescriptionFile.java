// Stand-in for Bukkit's PluginDescriptionFile: holds the loaded plugin.yml.
package org.bukkit.plugin;

import java.io.Reader;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class PluginDescriptionFile {
	public final YamlConfiguration yaml;

	public PluginDescriptionFile(Reader reader) {
		// Required fields go unchecked here, unlike Bukkit, which rejects a plugin.yml that lacks
		// name or main.
		yaml = YamlConfiguration.loadConfiguration(reader);
	}

	public String getVersion() {
		return yaml.getString("version");
	}
}
