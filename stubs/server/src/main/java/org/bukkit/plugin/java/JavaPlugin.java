// Stand-in for Bukkit's plug-in base class: description, logger, commands, and config.yml in the
// data folder with the jar's config.yml as its defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

	private final Map<String, PluginCommand> commands = new HashMap<>();
	private PluginDescriptionFile description;
	private File dataFolder;
	private byte[] defaultConfig;
	private FileConfiguration config;

	/** Called by the loader before the plug-in is enabled. */
	public final void init(PluginDescriptionFile description, File dataFolder, JarFile jar) throws IOException {
		this.description = description;
		this.dataFolder = dataFolder;
		ZipEntry entry = jar.getEntry("config.yml");
		defaultConfig = entry == null ? new byte[0] : jar.getInputStream(entry).readAllBytes();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	/** One of the commands in plugin.yml, else null. */
	public PluginCommand getCommand(String name) {
		return description.getCommands().containsKey(name) ? commands.computeIfAbsent(name, key -> new PluginCommand(key, this)) : null;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml again into a new object. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		config.setDefaults(YamlConfiguration.loadConfiguration(new StringReader(new String(defaultConfig, StandardCharsets.UTF_8))));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	/** Writes the jar's config.yml only when the data folder has none. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			try {
				dataFolder.mkdirs();
				Files.write(file.toPath(), defaultConfig);
			} catch (IOException e) {
				getLogger().log(Level.SEVERE, "Could not save config.yml", e);
			}
		}
	}
}
