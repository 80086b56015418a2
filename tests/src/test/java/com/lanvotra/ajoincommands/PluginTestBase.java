/*
 * Shared setup: a local HTTP server answers the plug-in's update and stats requests, and each test
 * starts a StandInServer on a newly emptied plugins folder with standard output captured. The HTTP
 * server starts once per test class, and two system properties carry its address. The static reply
 * fields let a test choose answers before start and are reset after each test, together with the
 * recorded stats queries. start must run before the other helpers, since they use the server and
 * the output it sets up.
 */
package com.lanvotra.ajoincommands;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import standin.v1_20_R3.StandInServer;

/**
 * Starts the server stand-in with the packaged plug-in in plugins/, and answers the plug-in's
 * update and stats requests on 127.0.0.1 with what the test sets.
 */
abstract class PluginTestBase {

	static final Path PLUGINS = Path.of("plugins");
	static final Path CONFIG = PLUGINS.resolve("AjoinCommands/config.yml");
	/** The update service's reply; null gives 404. */
	static String latestVersion = "1.0";
	static String statsReply = "SUCCESS";
	/**
	 * Query strings of stats requests in arrival order; ServiceTest reads index 1 as the second
	 * start's request.
	 */
	static final List<String> statsRequests = new ArrayList<>();

	private final PrintStream systemOut = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeAll
	static void startServices() throws IOException {
		// Port 0 takes any free port, which is read back below to build the URLs.
		HttpServer services = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		services.createContext("/", exchange -> {
			// Paths ending in update.php get latestVersion, and every other path counts as a stats
			// request.
			boolean update = exchange.getRequestURI().getPath().endsWith("update.php");
			if (!update) {
				statsRequests.add(exchange.getRequestURI().getQuery());
			}
			String reply = update ? latestVersion : statsReply;
			// A length of 0 tells HttpServer to send the body chunked, so a reply of any size
			// fits.
			exchange.sendResponseHeaders(reply == null ? 404 : 200, 0);
			exchange.getResponseBody().write(reply == null ? new byte[0] : reply.getBytes(UTF_8));
			exchange.close();
		});
		services.start();
		String address = "http://127.0.0.1:" + services.getAddress().getPort();
		System.setProperty("ajoincommands.update-url", address + "/legacy/update.php?resource=");
		System.setProperty("ajoincommands.stats-url", address + "/plugins/log");
	}

	/** Starts on a new plugins folder, with a hand-written config.yml when config is not null. */
	void start(String config, boolean placeholderApi) throws Exception {
		if (Files.exists(PLUGINS)) {
			try (Stream<Path> files = Files.walk(PLUGINS)) {
				// Reverse order deletes files before their folders, since a folder must be empty
				// to delete; Files.copy below would throw on an existing jar.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		Files.createDirectories(CONFIG.getParent());
		Files.copy(Path.of(System.getProperty("plugin.jar")), PLUGINS.resolve("AjoinCommands.jar"));
		if (placeholderApi) {
			Files.copy(Path.of(System.getProperty("placeholderapi.jar")), PLUGINS.resolve("PlaceholderAPI.jar"));
		}
		if (config != null) {
			Files.writeString(CONFIG, config);
		}
		// Capture starts before the server is built, so startup messages land in out.
		System.setOut(new PrintStream(out, true, UTF_8));
		server = new StandInServer();
	}

	@AfterEach
	void stop() throws Exception {
		// The server stops before System.out is restored, so the disable messages are still
		// captured.
		server.stop();
		System.setOut(systemOut);
		latestVersion = "1.0";
		statsReply = "SUCCESS";
		statsRequests.clear();
	}

	String output() {
		return out.toString(UTF_8);
	}

	void assertPrinted(String text) {
		assertTrue(output().contains(text), () -> "not printed: " + text + "\n" + output());
	}

	/** Printed exactly once. */
	void assertPrintedOnce(String text) {
		assertPrinted(text);
		// Equal first and last index means one occurrence, and assertPrinted has already ruled out
		// none.
		assertEquals(output().indexOf(text), output().lastIndexOf(text), () -> "printed more than once: " + text);
	}

	void console(String commandLine) {
		server.dispatchCommand(server.getConsoleSender(), commandLine);
	}

	Configuration savedConfig() {
		// Reads the file anew on each call, so it sees what the plug-in last saved.
		return YamlConfiguration.loadConfiguration(CONFIG.toFile());
	}
}
