package com.lanvotra.ajoincommands.libs;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update service for the latest version of a resource. The service address is the
 * system property ajoincommands.update-url, followed by the resource id.
 */
public class Updater {

	private JavaPlugin plugin;
	private int resourceId;
	private String latestVersion;

	public Updater(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	// True when the latest version differs from the plugin's own; throws when there is no reply.
	public boolean checkForUpdates() throws IOException {
		String url = System.getProperty("ajoincommands.update-url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
		latestVersion = new RequestUtil(url).getTrowback();
		if (latestVersion == null) {
			throw new IOException("No version from " + url);
		}
		return !latestVersion.equals(plugin.getDescription().getVersion());
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public String getResourceURL() {
		return "https://www.spigotmc.org/resources/" + resourceId;
	}
}
