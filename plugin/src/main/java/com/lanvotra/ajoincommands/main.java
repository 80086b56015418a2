/*
 * Bukkit entry point that holds the running instance in the static field i, which LogUtil and
 * other classes use, and a cached configuration in c. onEnable sets i first, then writes the
 * default config, detects PlaceholderAPI, registers the four listeners and the command, checks for
 * updates, fills in a missing update-checker setting, sets up VersionUtil and finally runs the
 * stats report. Any exception in those steps is printed and broadcast, and the remaining steps are
 * skipped. The plugin still registers itself as a listener afterwards.
 */
package com.lanvotra.ajoincommands;

import com.lanvotra.ajoincommands.commands.MainCommand;
import com.lanvotra.ajoincommands.events.FirstJoinEvent;
import com.lanvotra.ajoincommands.events.JoinEvent;
import com.lanvotra.ajoincommands.events.LeaveEvent;
import com.lanvotra.ajoincommands.events.WorldChangeEvent;
import com.lanvotra.ajoincommands.libs.LogUtil;
import com.lanvotra.ajoincommands.libs.Updater;
import com.lanvotra.ajoincommands.libs.VersionUtil;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {

	public static main i;
	public Configuration c;
	public boolean plcAPI;
	
	public static LogUtil logUtil = new LogUtil();

	private String color(String colorize) {
		return ChatColor.translateAlternateColorCodes('&', colorize);
	}
	
	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		plcAPI = false;

		// This must run before setupEvents, setupCommands and logUtil.setup, which reach the
		// plugin through i.
		i = this;

		setupConfig();

		try {
			logger.info("Searching for PlaceholderAPI...");
			if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")){
				plcAPI = true;
				logger.info("PlaceholderAPI has been found and connected!");
			}

			setupEvents();
			setupCommands();
			checkUpdates();
			
			updateConfig();
			
			// LogUtil reads VersionUtil.version when it builds its URL, so this must come before
			// logUtil.setup.
			VersionUtil.setupVersion();
			
			logUtil.setup();

			logger.info(pdfFile.getName() + "has been enabled (V." + pdfFile.getVersion() + ")");
			logger.info("v" + pdfFile.getVersion() + " - Do not forget to change the config.yml before using the plugin.");
			logger.info("This plugin is made by ExampleAuthor! If you like it, leave a review at the spigot page.");

		} catch (Exception e) {
			e.printStackTrace();

			Bukkit.broadcastMessage(color("&7[&6AjoinCommands&7] &cFailed to load AjoinCommands by ExampleAuthor!"));
			// Only holders of the ajoincommands.debug permission receive the exception message.
			Bukkit.broadcast("§c" + main.class.getName() + ": §f" + e.getMessage(), "ajoincommands.debug");
		}
		
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	//Configuration manager
	public void setupConfig(){
		// copyDefaults merges keys from the bundled config.yml into the loaded one, and
		// saveDefaultConfig writes the bundled file only when none exists.
		getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		c = getConfig();
	}
	
	//Events manager
	public void setupEvents() {
		PluginManager pm = Bukkit.getServer().getPluginManager();
		
		pm.registerEvents(new FirstJoinEvent(), i);
		pm.registerEvents(new JoinEvent(), i);
		pm.registerEvents(new LeaveEvent(), i);
		pm.registerEvents(new WorldChangeEvent(), i);
	}

	//Commands manager
	public void setupCommands(){
		// getCommand returns null if the command is not declared in plugin.yml, and the resulting
		// exception is caught in onEnable.
		i.getCommand("ajoincommands").setExecutor(new MainCommand());
	}
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();

		logger.info(pdfFile.getName() + "has been disabled (V." + pdfFile.getVersion() + ")");
	}
	
	//Update checker
	public void checkUpdates(){
		// The check runs only when settings.update-checker is true, and a failed check is logged
		// without stopping the enable.
		if(this.getConfig().getBoolean("settings.update-checker")){
			Logger log = this.getLogger();
			Updater updater = new Updater(this, 45777);
			try {
				if (updater.checkForUpdates()) {
					log.warning("------------=== AJoinCommands ===------------");
					log.warning("You are using an older version of " + this.getDescription().getName() + "!");
					log.warning("Download the newest version (v" + updater.getLatestVersion() + ") here:");
					log.warning(updater.getResourceURL());
					log.warning("------------=== AJoinCommands ===------------");
				} else {
					log.info("Woohoon, plugin is up-to-date! (" + this.getDescription().getName() + " v" + this.getDescription().getVersion() + ")");
				}
			} catch (Exception e) {
				log.warning("Could not check for updates! Stacktrace:");
				e.printStackTrace();
			}
		}
	}
	
	//Config update
	public void updateConfig(){
		// The setting is added as true only when getString finds no value, so an existing false is
		// kept.
		if(this.getConfig().getString("settings.update-checker") == null){
			this.getConfig().set("settings.update-checker", true);
			this.saveConfig();
			this.reloadConfig();
		}
		// c is reassigned after any save and reload so it points at the current configuration
		// object.
		c = getConfig();
	}
	
}
