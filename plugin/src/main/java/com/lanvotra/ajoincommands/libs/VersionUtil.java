package com.lanvotra.ajoincommands.libs;

import org.bukkit.Bukkit;

/**
 * Holds the server implementation's version tag, such as v1_20_R3: the last part of the package
 * name of the server's class.
 */
public class VersionUtil {

	public static String version;

	public static void setupVersion() {
		String name = Bukkit.getServer().getClass().getPackage().getName();
		version = name.substring(name.lastIndexOf('.') + 1);
	}
}
