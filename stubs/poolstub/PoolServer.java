/*
 * Stand-in for a mining pool's JSON API (the getuserstatus / getuserworkers API that
 * MainActivity.commonJSON reads), since no real pool can be reached from here. It serves
 * /index.php?page=api&action=getuserstatus&api_key=K and action=getuserworkers on 127.0.0.1,
 * computed from the accounts file (stubs/poolstub/accounts.txt); an unknown key gets
 * "Access denied". Run: PoolServer <port> [accounts file]
 */
package poolstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolServer {

	static class Worker {
		String name;
		double hashrate, sharerate;
		long valid, invalid;
	}

	static class Account {
		String username;
		Worker[] workers;
	}

	// Reads "api_key username worker=hashrate,sharerate,valid,invalid ..." lines; # starts a comment
	static Map<String, Account> readAccounts(String file) throws IOException {
		Map<String, Account> accounts = new LinkedHashMap<String, Account>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] parts = line.split("\\s+");
			Account account = new Account();
			account.username = parts[1];
			account.workers = new Worker[parts.length - 2];
			for (int i = 2; i < parts.length; i++) {
				String[] nameValues = parts[i].split("=", 2);
				String[] values = nameValues[1].split(",");
				Worker worker = new Worker();
				worker.name = nameValues[0];
				worker.hashrate = Double.parseDouble(values[0]);
				worker.sharerate = Double.parseDouble(values[1]);
				worker.valid = Long.parseLong(values[2]);
				worker.invalid = Long.parseLong(values[3]);
				account.workers[i - 2] = worker;
			}
			accounts.put(parts[0], account);
		}
		return accounts;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery == null)
			return params;
		for (String pair : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	// Numbers as the pool's text: 240.0 becomes "240"
	static String number(double value) {
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	static String answer(Account account, String action) throws JSONException {
		if ("getuserstatus".equals(action)) {
			double hashrate = 0, sharerate = 0;
			long valid = 0, invalid = 0;
			for (Worker worker : account.workers) {
				hashrate += worker.hashrate;
				sharerate += worker.sharerate;
				valid += worker.valid;
				invalid += worker.invalid;
			}
			JSONObject shares = new JSONObject().put("valid", Long.toString(valid)).put("invalid", Long.toString(invalid));
			JSONObject data = new JSONObject().put("username", account.username).put("hashrate", number(hashrate))
					.put("sharerate", number(sharerate)).put("shares", shares);
			return new JSONObject().put("getuserstatus", new JSONObject().put("data", data)).toString();
		}
		if ("getuserworkers".equals(action)) {
			JSONArray data = new JSONArray();
			for (Worker worker : account.workers) {
				data.put(new JSONObject().put("username", worker.name).put("hashrate", number(worker.hashrate)));
			}
			return new JSONObject().put("getuserworkers", new JSONObject().put("data", data)).toString();
		}
		return null;
	}

	// Starts the server on 127.0.0.1 (port 0 takes a free one) and returns it
	public static HttpServer start(int port, String accountsFile) throws IOException {
		final Map<String, Account> accounts = readAccounts(accountsFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
			Account account = accounts.get(params.get("api_key"));
			String body = null;
			try {
				if (account != null && "api".equals(params.get("page")))
					body = answer(account, params.get("action"));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			int status = body != null ? 200 : account == null ? 401 : 400;
			if (body == null)
				body = account == null ? "Access denied" : "Unknown action";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/poolstub/accounts.txt");
		System.out.println("Pool stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/index.php");
	}
}
