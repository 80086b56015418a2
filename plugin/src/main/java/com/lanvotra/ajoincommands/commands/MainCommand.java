/*
 * Handles the /ajoincommands command. With no arguments, or when no subcommand branch returns, it
 * prints the author and version plus a help hint. The help, reload, set and add subcommands each
 * check their own permission, the wildcard permission or operator status. Set and add write into
 * the config under commands.<event>.<executor>, then save, reload and re-read it so that c matches
 * the file. The subcommands are tested one after another rather than with else-if, so a branch
 * that doesn't return falls through to the later checks and the closing info lines.
 */
package com.lanvotra.ajoincommands.commands;

import com.lanvotra.ajoincommands.main;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MainCommand implements CommandExecutor {

	/**
	 * Section-sign colour codes give a gray bracketed, gold plugin name ahead of every message.
	 */
	private String prefix = "\u00a77[\u00a76AjoinCommands\u00a77] ";

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Any other command name returns false, which Bukkit answers by showing the command's
		// usage text.
		if (cmd.getName().equalsIgnoreCase("ajoincommands")) {
			if (args.length == 0) {
				sender.sendMessage(prefix + "\u00a77Plugin by \u00a76 " + main.i.getDescription().getAuthors() + "\u00a77, version (\u00a76" + main.i.getDescription().getVersion() + "\u00a77)");
				sender.sendMessage(prefix + "\u00a77For help type \u00a76/ajoincommands help");
				return true;
			}
			if (args.length >= 1) {
				if (args[0].equalsIgnoreCase("help")) {
					// A sender passes with the specific node, the ajoincommands.* node, or op
					// status; the same three-way test guards every subcommand.
					if (sender.hasPermission("ajoincommands.help") || sender.hasPermission("ajoincommands.*") || sender.isOp()) {
						sender.sendMessage("\u00a77------------=== \u00a76AJoinCommands Help \u00a77===------------");
						sender.sendMessage("\u00a77- Reload the plugin with \u00a76/ajoincommands reload");
						sender.sendMessage("\u00a77- Set enable with \u00a76/ajoincommands set <type> <event> <executor> <data>");
						sender.sendMessage("\u00a77- Add a command with \u00a76/ajoincommands add <event> <executor> [world] <command>");
						return true;
					} else {
						sender.sendMessage(prefix + "\u00a7cYou don't have permissions to execute this command!");
					}
				}
				if (args[0].equalsIgnoreCase("reload"))
					if (sender.hasPermission("ajoincommands.reload") || sender.hasPermission("ajoincommands.*") || sender.isOp()) {
						// reloadConfig replaces the loaded configuration object, so c must be
						// reassigned from getConfig or it would keep the old values.
						main.i.reloadConfig();
						main.i.c = main.i.getConfig();
						sender.sendMessage(prefix + "\u00a77You \u00a7asuccessfully \u00a77reloaded \u00a76AjoinCommands\u00a77!");
						return true;
					} else {
						sender.sendMessage(prefix + "\u00a7cYou don't have permissions to execute this command!");
					}
				if (args[0].equalsIgnoreCase("set")) {
					if (sender.hasPermission("ajoincommands.set") || sender.hasPermission("ajoincommands.*") || sender.isOp()) {
						if (args.length >= 2) {
							String type = args[1];
							// Set needs five arguments: set <type> <event> <executor> <data>.
							// Shorter input, or an unknown type, falls through to the info lines
							// at the end.
							if ((type.equalsIgnoreCase("delay") || type.equalsIgnoreCase("enable")) && args.length >= 5) {
								String event = args[2];
								if (event.equalsIgnoreCase("world") || event.equalsIgnoreCase("join") || event.equalsIgnoreCase("leave") || event.equalsIgnoreCase("first-join")) {
									String executor = args[3];
									if (executor.equalsIgnoreCase("player") || executor.equalsIgnoreCase("console")) {
										if (type.equalsIgnoreCase("delay")) {
											return true;
										} else
											if (type.equalsIgnoreCase("enable")) {
												// Only the word false, in any case, stores false;
												// any other value stores true. For example, "set
												// enable join console no" writes
												// commands.join.console.enable = true.
												if (args[4].equalsIgnoreCase("false")) {
													Boolean data = false;
													main.i.c.set("commands." + event + "." + executor + "." + type, data);
													// Saving comes before reloading, otherwise the
													// reload would read the old file and drop the change
													// just set.
													main.i.saveConfig();
													main.i.reloadConfig();
													main.i.c = main.i.getConfig();
													sender.sendMessage(prefix + "\u00a77You \u00a7asuccessfully \u00a77updated " + type + " \u00a77to \u00a76" + data + "\u00a77!");
													return true;
												} else {
													Boolean data = true;
													main.i.c.set("commands." + event + "." + executor + "." + type, data);
													main.i.saveConfig();
													main.i.reloadConfig();
													main.i.c = main.i.getConfig();
													sender.sendMessage(prefix + "\u00a77You \u00a7asuccessfully \u00a77updated " + type + " \u00a77to \u00a76" + data + "\u00a77!");
													return true;
												}
											} else {
												return true;
											}
									} else {
										// Reached when the event matched but the executor was
										// neither player nor console.
										sender.sendMessage(prefix + "\u00a77Use \u00a76/ajoincommands set " + type + " <world/join/first-join/leave> <executor> <data>");
										return true;
									}
								}
							}

						}

					} else {
						sender.sendMessage(prefix + "\u00a7cYou don't have permissions to execute this command!");
					}
				}

				if (args[0].equalsIgnoreCase("add")) {
					if (sender.hasPermission("ajoincommands.set") || sender.hasPermission("ajoincommands.*") || sender.isOp()) {
						// Add needs at least add <event> <executor> plus one command word. World
						// events need one more argument and are checked in their own branch below.
						if (args.length >= 4) {
							String event = args[1];
							// Join, leave and first-join share one list per executor. World is
							// excluded here because its path also carries the world name.
							if (event.equalsIgnoreCase("join") || event.equalsIgnoreCase("leave") || event.equalsIgnoreCase("first-join")) {
								String executor = args[2];
								if (executor.equalsIgnoreCase("player") || executor.equalsIgnoreCase("console")) {
									// Blank the leading arguments and join the rest into the command
									args[0] = "";
									args[1] = "";
									args[2] = "";
									StringBuilder stringBuilder = new StringBuilder();
									for (String arg : args) {
										stringBuilder.append(arg).append(" ");
									}
									// Blanked arguments still add a separator, so the command is
									// trimmed: add join console say hi stores "say hi".
									String command = stringBuilder.toString().trim();
									// Stored under index 0, which runs right away on the event.
									// getStringList returns an empty list for a missing path, so
									// the first add creates the list.
									List<String> list = main.i.c.getStringList("commands." + event + "." + executor + ".list.0");
									// Appends without checking for an existing entry, so adding
									// the same command twice stores it twice.
									list.add(command);
									main.i.c.set("commands." + event + "." + executor + ".list.0", list);
									main.i.saveConfig();
									main.i.reloadConfig();
									main.i.c = main.i.getConfig();
									sender.sendMessage(prefix + "\u00a77You \u00a7asuccessfully \u00a77added a command to the list!");
									return true;
								}
							} else
								if (event.equalsIgnoreCase("world")) {
									// World commands need a world name before the command and are
									// stored per world under list.<world>.0.
									if (args.length >= 5) {
										String executor = args[2];
										String world = args[3];
										if (executor.equalsIgnoreCase("player") || executor.equalsIgnoreCase("console")) {
											// Blank the leading arguments and join the rest into the command
											args[0] = "";
											args[1] = "";
											args[2] = "";
											args[3] = "";
											StringBuilder stringBuilder = new StringBuilder();
											for (String arg : args) {
												stringBuilder.append(arg).append(" ");
											}
											// Four blanked arguments, trimmed: add world player
											// world_nether spawn stores "spawn".
											String command = stringBuilder.toString().trim();
											// The world name from args[3] becomes a path segment,
											// so each world keeps its own list.
											List<String> list = main.i.c.getStringList("commands." + event + "." + executor + ".list." + world + ".0");
											list.add(command);
											main.i.c.set("commands." + event + "." + executor + ".list." + world + ".0", list);
											main.i.saveConfig();
											main.i.reloadConfig();
											main.i.c = main.i.getConfig();
											sender.sendMessage(prefix + "\u00a77You \u00a7asuccessfully \u00a77added a command to the list!");
											return true;
										}
									}
								}
						}

					} else {
						sender.sendMessage(prefix + "\u00a7cYou don't have permissions to execute this command!");
					}
				}
				// Shown when a subcommand is unknown, too short, or fails its checks without
				// returning.
				sender.sendMessage(prefix + "\u00a77Plugin by \u00a76 " + main.i.getDescription().getAuthors() + "\u00a77, version (\u00a76" + main.i.getDescription().getVersion() + "\u00a77)");
				sender.sendMessage(prefix + "\u00a77For help type \u00a76/ajoincommands help");
			}
		}
		// Also returned for the ajoincommands command whenever the info lines above were printed,
		// so Bukkit adds its usage message after them.
		return false;
	}
}
