/*
 * Runs joins, quits and world changes against one hand-written config and checks which command
 * lists and messages the plug-in fires for each. The number keys under each list set when it runs.
 * List 0 fires after one tick, but first-join's list 1 is still absent after 19 ticks and appears
 * on the 20th. Player entries run as that player and console entries as CONSOLE, with
 * %player_name% filled in.
 */
package com.lanvotra.ajoincommands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The commands and messages of first joins, joins, quits and world changes. */
class EventTest extends PluginTestBase {

	/**
	 * This hides the inherited CONFIG path inside this class, so start(CONFIG, ...) writes this
	 * text to that path.
	 */
	static final String CONFIG = """
			messages: {first-join: '&eWelcome', leave: '&7Goodbye'}
			commands:
			  first-join:
			    player: {enable: true, list: {0: [spawn], 1: [kit starter]}}
			    console: {enable: true, list: {0: ['say hello %player_name%']}}
			  join:
			    player: {enable: true, disabled-worlds: [lobby], list: {0: ['vip;permission: kit.vip', home]}}
			    console: {enable: true, list: {0: ['say back %player_name%']}}
			  leave:
			    player: {enable: true, list: {0: [bed]}}
			    console: {enable: true, list: {0: ['say bye %player_name%']}}
			  world:
			    player: {enable: true, list: {all: {0: [hub]}, nether: {0: [fire]}}}
			    console: {enable: true, list: {all: {0: ['say %player_name% moved']}, nether: {0: ['say %player_name% burns']}}}
			""";

	@Test
	void firstJoinRunsTheFirstJoinListsByIndex() throws Exception {
		start(CONFIG, false);
		server.join("alex", "world");
		assertPrinted("\u00a7eWelcome\n");
		// messages.first-join replaces the usual joined line.
		assertFalse(output().contains("alex joined the game"));
		server.tick(1);
		assertPrinted("alex issued server command: /spawn\n");
		assertPrintedOnce("CONSOLE issued server command: /say hello alex\n");
		server.tick(18);
		assertFalse(output().contains("/kit starter"));
		server.tick(1);
		assertPrinted("alex issued server command: /kit starter\n");
	}

	@Test
	void laterJoinsRunTheJoinListsWithPermissionsAndDisabledWorlds() throws Exception {
		start(CONFIG, false);
		server.player("alex").permissions.add("kit.vip");
		server.join("alex", "world");
		server.join("steve", "world");
		server.join("alex", "world");
		server.join("steve", "world");
		// Each player joins twice in world, and steve's third join is in lobby, a disabled world,
		// so it must not add another /home.
		server.join("steve", "lobby");
		server.tick(1);
		assertPrinted("alex issued server command: /vip\n");
		// steve lacks kit.vip, so the permission-tagged entry is skipped for him while /home still
		// runs.
		assertFalse(output().contains("steve issued server command: /vip"));
		assertPrintedOnce("steve issued server command: /home\n");
		assertPrinted("CONSOLE issued server command: /say back steve\n");
		assertPrintedOnce("CONSOLE issued server command: /say hello steve\n");
		// messages has no join key, so later joins keep the normal joined line.
		assertPrinted("steve joined the game\n");
	}

	@Test
	void quitRunsTheLeaveListsAndSetsTheMessage() throws Exception {
		start(CONFIG, false);
		server.join("steve", "world");
		server.quit("steve");
		server.tick(1);
		assertPrinted("steve issued server command: /bed\n");
		assertPrinted("CONSOLE issued server command: /say bye steve\n");
		assertPrinted("\u00a77Goodbye\n");
		// messages.leave replaces the usual left line.
		assertFalse(output().contains("steve left the game"));
	}

	@Test
	void worldChangeRunsTheAllListThenTheWorldsList() throws Exception {
		start(CONFIG, false);
		server.join("steve", "world");
		server.changeWorld("steve", "nether");
		server.tick(1);
		String output = output();
		assertTrue(output.indexOf("steve issued server command: /hub\n") < output.indexOf("steve issued server command: /fire\n"));
		assertTrue(output.indexOf("CONSOLE issued server command: /say steve moved\n") < output.indexOf("CONSOLE issued server command: /say steve burns\n"));
		// indexOf gives -1 for missing text, so the order checks above could pass when the
		// all-list commands never ran; these two lines rule that out.
		assertPrinted("steve issued server command: /hub\n");
		assertPrinted("CONSOLE issued server command: /say steve moved\n");
	}
}
