// Stand-in for Bukkit's runnable task, run by StandInServer's scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.v1_20_R3.StandInServer;

public abstract class BukkitRunnable implements Runnable {

	/** Runs the task after the delay in ticks (20 a second); 0 means the next tick. */
	public void runTaskLater(JavaPlugin plugin, long delay) {
		((StandInServer) Bukkit.getServer()).runTaskLater(this, delay);
	}
}
