/*
 * Stand-in for a Bukkit game server, which no registry reached here serves: it loads the plug-in
 * jars in plugins/, dispatches commands, calls listeners on joins, quits and world changes, runs
 * tasks in ticks (20 a second) and keeps players. The package ends in a version tag, as a real
 * server's does. main() is a console that reads lines from standard input.
 */
package standin.v1_20_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private final Logger logger = Logger.getLogger("Server");
	private long currentTick;

	private final CommandSender console = new CommandSender() {

		public String getName() {
			return "CONSOLE";
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** Starts the server in the working directory: the plug-ins in plugins/ are enabled. */
	public StandInServer() throws Exception {
		Bukkit.setServer(this);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {

			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
		pluginManager.loadPlugins(new File("plugins"));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public int getPort() {
		return 25565;
	}

	public String getIp() {
		return "";
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The players who have joined since the server started. */
	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().stream().filter(player -> player.joins > 0).toArray(OfflinePlayer[]::new);
	}

	/** Sends the message to the console and to the online players that hold the permission (any, when null). */
	public int broadcast(String message, String permission) {
		List<CommandSender> receivers = new ArrayList<>(List.of(console));
		players.values().stream().filter(player -> player.online).forEach(receivers::add);
		receivers.removeIf(receiver -> permission != null && !receiver.hasPermission(permission));
		receivers.forEach(receiver -> receiver.sendMessage(message));
		return receivers.size();
	}

	/** The first word before a space names the command; the rest are its arguments. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		System.out.println(sender.getName() + " issued server command: /" + commandLine);
		String[] words = commandLine.split(" ", -1);
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.getCommand(words[0].toLowerCase());
			if (command != null) {
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public void runTaskLater(Runnable task, long delay) {
		tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
	}

	/** Runs the tasks that fall due in the next ticks; a task that throws is logged. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			List<Runnable> due = tasks.remove(++currentTick);
			for (Runnable task : due == null ? List.<Runnable>of() : due) {
				try {
					task.run();
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "Task failed", e);
				}
			}
		}
	}

	/** The player of that name, online or not; made on first use. */
	public Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	public void join(String name, String world) {
		Player player = player(name);
		player.joins++;
		player.online = true;
		player.world = new World(world);
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		pluginManager.callEvent(event);
		print(event.getJoinMessage());
	}

	public void quit(String name) {
		Player player = player(name);
		player.online = false;
		PlayerQuitEvent event = new PlayerQuitEvent(player, name + " left the game");
		pluginManager.callEvent(event);
		print(event.getQuitMessage());
	}

	public void changeWorld(String name, String world) {
		Player player = player(name);
		player.world = new World(world);
		pluginManager.callEvent(new PlayerChangedWorldEvent(player));
	}

	private static void print(String message) {
		if (message != null) {
			System.out.println(message);
		}
	}

	public void stop() throws Exception {
		pluginManager.disablePlugins();
	}

	/** Handles one console line: a stand-in action for a player, stop, or a console command. */
	void console(String line) {
		String[] words = line.split(" ", 3);
		try {
			switch (words[0]) {
			case "join" -> join(words[1], words.length > 2 ? words[2] : "world");
			case "quit" -> quit(words[1]);
			case "world" -> changeWorld(words[1], words[2]);
			case "as" -> player(words[1]).performCommand(words[2]);
			case "op" -> player(words[1]).op = true;
			case "perm" -> player(words[1]).permissions.add(words[2]);
			case "stop" -> {
				stop();
				System.exit(0);
			}
			default -> dispatchCommand(console, line);
			}
		} catch (Exception e) {
			System.out.println("Could not run \"" + line + "\": " + e);
		}
	}

	/** Reads console lines from standard input and handles one each tick, after its tasks; the end of the input stops the server. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
			server.tick(1);
			String line = lines.poll();
			if (line != null) {
				server.console(line);
			}
		}, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			lines.add(line);
		}
		lines.add("stop");
	}
}
