package com.lanvotra.ajoincommands;

import com.lanvotra.ajoincommands.commands.MainCommand;
import com.lanvotra.ajoincommands.events.FirstJoinEvent;
import com.lanvotra.ajoincommands.events.JoinEvent;
import com.lanvotra.ajoincommands.events.LeaveEvent;
import com.lanvotra.ajoincommands.events.WorldChangeEvent;
import com.lanvotra.ajoincommands.libs.Updater;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; other classes reach this instance through the static field i and the cached
 * config c.
 */
public class main extends JavaPlugin implements Listener {

	public Configuration c;
	public static main i;

	private String color(String colorize) {

		String string = ChatColor.translateAlternateColorCodes('&', colorize);
		return string;
	}

	public boolean plcAPI;

	@Override
	public void onEnable() {
		final PluginDescriptionFile pdfFile = this.getDescription();
		final Logger logger = this.getLogger();
		this.plcAPI = false;
		// Must be set before setupEvents and setupCommands, which register against i rather than
		// this.
		i = this;
		// Setup the configuration file.
		setupConfig();
		try {
			logger.info("Searching for PlaceholderAPI...");
			// Checked once at enable; a PlaceholderAPI enabled later leaves plcAPI false.
			if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
				this.plcAPI = true;
				logger.info("PlaceholderAPI has been found and connected!");
			}
			// Setup the events and commands
			setupEvents();
			setupCommands();
			// Check for updates
			checkUpdates();
			// Update the configuration
			updateConfig();
			// Success message
			logger.info(pdfFile.getName() + "has been enabled (V." + pdfFile.getVersion() + ")");
			logger.info("v" + pdfFile.getVersion() + " - Do not forget to change the config.yml before using the plugin.");
			logger.info("This plugin is made by ExampleDev! If you like it, leave a review at the spigot page.");
		} catch (final Exception e) {
			// Any failure during setup is reported to all players and, with its message, to
			// holders of ajoincommands.debug; the plugin stays enabled.
			e.printStackTrace();
			Bukkit.broadcastMessage(color("&7[&6AjoinCommands&7] &cFailed to load AjoinCommands by ExampleDev!"));
			Bukkit.broadcast("\u00a7c" + main.class.getName() + ": \u00a7f" + e.getMessage(), "ajoincommands.debug");
		}

		// Runs whether or not the setup above threw.
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	public void setupConfig() {
		this.c = this.getConfig();
		// copyDefaults fills keys missing from the file with bundled defaults; saveDefaultConfig
		// writes the file only when it is absent.
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
	}

	public void setupEvents() {
		final PluginManager pm = (Bukkit.getServer()).getPluginManager();
		pm.registerEvents(new FirstJoinEvent(), i);
		pm.registerEvents(new JoinEvent(), i);
		pm.registerEvents(new LeaveEvent(), i);
		pm.registerEvents(new WorldChangeEvent(), i);
	}

	public void setupCommands() {
		i.getCommand("ajoincommands").setExecutor(new MainCommand());
	}

	// Shutdown method
	@Override
	public void onDisable() {
		final PluginDescriptionFile pdfFile = this.getDescription();
		final Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + "has been disabled (V." + pdfFile.getVersion() + ")");
	}

	/**
	 * A failed check is only logged, so it never aborts enabling.
	 */
	public void checkUpdates() {
		if (this.getConfig().getBoolean("settings.update-checker")) {
			final Logger log = this.getLogger();
			final Updater updater = new Updater(this, 45777);

			try {
				if (updater.checkForUpdates()) {
					log.warning("------------=== AJoinCommands ===------------");
					log.warning("You are using an older version of " + this.getDescription().getName() + "!");
					log.warning("Download the newest version (v" + updater.getLatestVersion() + ") here:");
					log.warning(updater.getResourceURL());
					log.warning("------------=== AJoinCommands ===------------");
				} else
					log.info("Woohoon, plugin is up-to-date! (" + this.getDescription().getName() + " v" + this.getDescription().getVersion() + ")");
			} catch (final Exception e) {
				log.warning("Could not check for updates! Stacktrace:");
				e.printStackTrace();
			}
		}
	}

	public void updateConfig() {
		// Runs after checkUpdates, so a missing key skips the check on this start and is written
		// as true for later starts. c is reassigned because reloadConfig replaces the config
		// object.
		if (getConfig().getString("settings.update-checker") == null) {
			getConfig().set("settings.update-checker", true);
			saveConfig();
			reloadConfig();
			c = getConfig();
		}
	}
}
