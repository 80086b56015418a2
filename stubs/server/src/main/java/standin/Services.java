/*
 * Stand-in for the update service and the stats service, which are on the internet: one HTTP
 * server on 127.0.0.1. Arguments: the port, then <resource id>=<latest version> pairs. It then
 * runs the console of StandInServer, and stops with it.
 * - /legacy/update.php?resource=<id> answers the latest version held for the id, else 404.
 * - /plugins/log answers SUCCESS to a registered id and key; any other request registers a new
 *   6-digit id and 128-character key, kept in stats.properties, and gets "id,key".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import standin.v1_20_R3.StandInServer;

public class Services {

	private static final String KEY_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static void main(String[] args) throws Exception {
		Map<String, String> latestVersions = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			latestVersions.put(pair[0], pair[1]);
		}
		File file = new File("stats.properties");
		Properties registered = new Properties();
		if (file.exists()) {
			try (Reader reader = new FileReader(file)) {
				registered.load(reader);
			}
		}
		SecureRandom random = new SecureRandom();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		http.createContext("/legacy/update.php", exchange -> {
			String version = latestVersions.get(query(exchange).get("resource"));
			reply(exchange, version == null ? 404 : 200, version == null ? "Unknown resource" : version);
		});
		http.createContext("/plugins/log", exchange -> {
			Map<String, String> query = query(exchange);
			String id = query.get("id");
			if (id != null && registered.containsKey(id) && registered.getProperty(id).equals(query.get("key"))) {
				reply(exchange, 200, "SUCCESS");
				return;
			}
			do {
				id = String.valueOf(100000 + random.nextInt(900000));
			} while (registered.containsKey(id));
			StringBuilder key = new StringBuilder();
			while (key.length() < 128) {
				key.append(KEY_CHARACTERS.charAt(random.nextInt(KEY_CHARACTERS.length())));
			}
			registered.setProperty(id, key.toString());
			try (Writer writer = new FileWriter(file)) {
				registered.store(writer, "registered stats ids and keys");
			}
			reply(exchange, 200, id + "," + key);
		});
		http.start();
		StandInServer.main(args);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String text = exchange.getRequestURI().getQuery();
		for (String parameter : text == null ? new String[0] : text.split("&")) {
			String[] pair = parameter.split("=", 2);
			query.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
