/*
 * Runs commands when a player changes world, with separate player and console groups, each
 * switched by its own enable key. Each enabled group schedules one task for every index from 0 to
 * 999, delayed i seconds. When it fires, each task runs the "all" list at its index and then the
 * list for the world just entered at the same index. Entries can carry a permission suffix that is
 * checked against the player. No disabled-worlds list applies here.
 */
package com.lanvotra.ajoincommands.events;

import com.lanvotra.ajoincommands.main;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldChangeEvent implements Listener {
	
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e) {
		
		final Player p = e.getPlayer();
		// Read when the event fires, so this is the world just entered. The tasks keep using it
		// even if the player changes world again before they run.
		final World world = p.getWorld();
		
		// Unlike the join and leave handlers, this group has no disabled-worlds check.
		if (main.i.c.getBoolean("commands.world.player.enable")) {
			
			// runs the "all" list and the list of the new world, index i after i seconds
			for (int i = 0; i < 1000; i++) {
				final int ii = i;
				// A task is scheduled for every index without looking at the lists first. The size
				// checks inside decide whether anything runs.
				new BukkitRunnable() {

					@Override
					public void run() {
						// Read at run time, and runs in every world before the world-specific
						// list.
						List<String> listAll = main.i.c.getStringList("commands.world.player.list.all." + ii);
						// An empty list, as returned for an absent key, skips this block.
						if (listAll.size() >= 1) {
							for (String s : listAll) {
								// "kit;permission: vip.kit" runs "kit" only for players with
								// "vip.kit". Spaces in the node are removed first.
								if(s.contains(";permission:")) {
									String perm = s.split(";permission:")[1].replace(" ", "");
									if (p.hasPermission(perm)) {
										// With plcAPI off, only %player_name% is replaced.
										if (main.i.plcAPI) {
											String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
											p.performCommand(command);
										} else {
											p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
										}
									}
								} else {
									if (main.i.plcAPI) {
										String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
										p.performCommand(command);
									} else {
										p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
									}
								}
							}
						}
						// The key is built from the world name, e.g. world "world_nether" at index
						// 2 reads "commands.world.player.list.world_nether.2", which runs 40 ticks
						// after the change.
						List<String> list = main.i.c.getStringList("commands.world.player.list." + world.getName() + "." + ii);
						if (list.size() >= 1) {
							for (String s : list) {
								if(s.contains(";permission:")) {
									String perm = s.split(";permission:")[1].replace(" ", "");
									if (p.hasPermission(perm)) {
										if (main.i.plcAPI) {
											String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
											p.performCommand(command);
										} else {
											p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
										}
									}
								} else {
									if (main.i.plcAPI) {
										String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
										p.performCommand(command);
									} else {
										p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
									}
								}
							}
							return;
						}
						
					}
					
				}.runTaskLater(main.i, i * 20);
			}

		}
		
		// Console group: same lists and timing as the player group, with commands dispatched by
		// the console sender.
		if (main.i.c.getBoolean("commands.world.console.enable")) {
			
			for (int i = 0; i < 1000; i++) {
				final int ii = i;
				new BukkitRunnable() {

					@Override
					public void run() {
						// At each index, the "all" entries are dispatched before the world's own
						// entries.
						List<String> listAll = main.i.c.getStringList("commands.world.console.list.all." + ii);
						if (listAll.size() >= 1) {
							for (String s : listAll) {
								if(s.contains(";permission:")) {
									String perm = s.split(";permission:")[1].replace(" ", "");
									if (p.hasPermission(perm)) {
										if (main.i.plcAPI) {
											String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
										} else {
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.split(";permission:")[0].replace("%player_name%", p.getName()));
										}
									}
								} else {
									if (main.i.plcAPI) {
										String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
									} else {
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.split(";permission:")[0].replace("%player_name%", p.getName()));
									}
								}
							}
						}
						// Suffixed entries here still check the player's permissions, even though
						// the console sends the command.
						List<String> list = main.i.c.getStringList("commands.world.console.list." + world.getName() + "." + ii);
						if (list.size() >= 1) {
							for (String s : list) {
								if(s.contains(";permission:")) {
									String perm = s.split(";permission:")[1].replace(" ", "");
									if (p.hasPermission(perm)) {
										if (main.i.plcAPI) {
											String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
										} else {
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.split(";permission:")[0].replace("%player_name%", p.getName()));
										}
									}
								} else {
									if (main.i.plcAPI) {
										String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
									} else {
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.split(";permission:")[0].replace("%player_name%", p.getName()));
									}
								}
							}
							return;
						}
					}
					
				}.runTaskLater(main.i, i * 20);
			}
			
		}
		
	}

}
