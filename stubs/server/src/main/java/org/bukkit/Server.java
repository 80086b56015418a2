// Stand-in for Bukkit's server interface, implemented by StandInServer.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

	PluginManager getPluginManager();

	int getPort();

	String getIp();
}
