/*
 * Checks the plug-in's outbound services against PluginTestBase's local HTTP server. It covers the
 * update check, the stats request and what its reply stores, a stats service that never answers,
 * an unparsable reply, and the PlaceholderAPI hookup. Several tests start and stop the server more
 * than once and change the static replies between starts, because the base class resets them only
 * after the whole test.
 */
package com.lanvotra.ajoincommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.v1_20_R3.StandInServer;

/** The update check, the stats request and PlaceholderAPI. */
class ServiceTest extends PluginTestBase {

	@Test
	void updateCheckReportsANewerOrTheSameVersionOrAFailure() throws Exception {
		latestVersion = "2.0";
		start(null, false);
		assertPrinted("[WARNING] [AjoinCommands] You are using an older version of AjoinCommands!");
		assertPrinted("[WARNING] [AjoinCommands] Download the newest version (v2.0) here:");
		// A player with ajoincommands.update-message gets the newer-version notice on joining.
		server.player("steve").permissions.add("ajoincommands.update-message");
		server.join("steve", "world");
		server.join("steve", "world");
		assertPrinted("[steve] \u00a77Download the newest version (v2.0) here:");
		server.stop();

		latestVersion = "1.0";
		start(null, false);
		assertPrinted("Woohoon, plugin is up-to-date! (AjoinCommands v1.0)");
		server.stop();

		// A null reply makes the service answer 404, which the plug-in reports as a failed check.
		latestVersion = null;
		start(null, false);
		assertPrinted("[WARNING] [AjoinCommands] Could not check for updates!");
	}

	@Test
	void statsIdAndKeyAreStoredAndSentOnTheNextStart() throws Exception {
		String key = "k".repeat(128);
		// An id,key reply stores the id in config.yml and the key in plugins/PluginKey/key.yml,
		// and with debug on the reply is logged with the key hidden.
		statsReply = "123456," + key;
		start("settings: {debug: true}\n", false);
		assertEquals(1, statsRequests.size());
		assertEquals(123456, savedConfig().getInt("settings.id"));
		assertEquals(key, YamlConfiguration.loadConfiguration(new File("plugins/PluginKey/key.yml")).getString("key"));
		assertPrinted("Log trowback: 123456,<hidden>");
		console("ajoincommands set enable leave player true");
		assertTrue(savedConfig().getBoolean("commands.leave.player.enable"));
		server.stop();

		statsReply = "SUCCESS";
		// This builds the server directly rather than through start, so the plugins folder with
		// the saved id and key survives; the second request must send both, and the log must never
		// show the key.
		server = new StandInServer();
		assertTrue(statsRequests.get(1).endsWith("&id=123456&key=" + key));
		assertPrinted("&id=123456&key=<hidden>");
		assertFalse(output().contains(key));
	}

	@Test
	void statsUpdateNoticeAndBareId() throws Exception {
		statsReply = "UPDATE";
		start(null, false);
		assertPrinted("[INFO] [AjoinCommands] There is an important update available.");
		server.stop();

		// A reply with no comma is still read as the id.
		statsReply = "654321";
		start(null, false);
		assertEquals(654321, savedConfig().getInt("settings.id"));
	}

	@Test
	void aStatsServiceThatNeverAnswersDoesNotHoldTheStart() throws Exception {
		String statsUrl = System.getProperty("ajoincommands.stats-url");
		// Nothing ever accepts on this socket, so the stats request gets no answer; start must
		// still return within 20 seconds, and the finally block restores the property for later
		// tests.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("ajoincommands.stats-url", "http://127.0.0.1:" + silent.getLocalPort() + "/plugins/log");
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> start(null, false));
		} finally {
			System.setProperty("ajoincommands.stats-url", statsUrl);
		}
		assertPrinted("[INFO] [AjoinCommands] AjoinCommandshas been enabled (V.1.0)");
	}

	@Test
	void malformedStatsReplyFailsTheLoadButKeepsThePluginEnabled() throws Exception {
		statsReply = "abc,key";
		start(null, false);
		assertPrinted("[CONSOLE] \u00a77[\u00a76AjoinCommands\u00a77] \u00a7cFailed to load AjoinCommands by ExampleAuthor!");
		// "abc" cannot be parsed as a number, and the error message is printed after the class
		// name; the enabled line is missing, yet the plugin manager still lists the plug-in as
		// enabled.
		assertPrinted("[CONSOLE] \u00a7ccom.lanvotra.ajoincommands.main: \u00a7fFor input string: \"abc\"");
		assertFalse(output().contains("has been enabled"));
		assertTrue(server.getPluginManager().isPluginEnabled("AjoinCommands"));
	}

	@Test
	void placeholderApiFillsCommandsAndMessages() throws Exception {
		// Passing true copies PlaceholderAPI into plugins, and it then fills %player_world% in
		// both the join message and the console command.
		start("messages: {join: '%player_name% is back in %player_world%'}\ncommands: {join: {console: {list: {0: ['say in %player_world%']}}}}\n", true);
		assertPrinted("[AjoinCommands] PlaceholderAPI has been found and connected!");
		server.join("steve", "nether");
		server.join("steve", "nether");
		server.tick(1);
		assertPrinted("steve is back in nether\n");
		assertPrinted("CONSOLE issued server command: /say in nether\n");
	}
}
