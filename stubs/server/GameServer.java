// Stand-in for the game's own server, which cannot be had: the leaderboard behind
// MainActivity.mLeaderBoardServer and the remote config behind MainActivity.mConfigURL, on loopback only.
// Scores live in memory; a game's config is read from config/<gameid>.txt beside this file, or set by a test.
// Start: java stubs/server/GameServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class GameServer {
	final HttpServer http;
	final Map<String, Map<String, Long>> scores = new ConcurrentHashMap<>();
	final Map<String, String> configs = new ConcurrentHashMap<>();

	public GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url(String script) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + script;
	}

	public void setConfig(String gameId, String text) {
		configs.put(gameId, text);
	}

	public void stop() {
		http.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for(String pair : raw == null ? new String[0] : raw.split("&")){
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath();
		String game = query.getOrDefault("gameid", "");
		String action = query.getOrDefault("action", "");
		if(path.endsWith("studio-userapi.php") && action.equals("submit")){
			long score;
			try{
				score = Long.parseLong(query.getOrDefault("score", ""));
			}catch(NumberFormatException e){
				answer(exchange, 400, "bad score");
				return;
			}
			scores.computeIfAbsent(game, g -> new ConcurrentHashMap<>()).merge(query.getOrDefault("uid", ""), score, Math::max);
			answer(exchange, 200, "ok");
		}else if(path.endsWith("studio-userapi.php") && action.equals("list")){
			answer(exchange, 200, scores.getOrDefault(game, Map.of()).entrySet().stream()
					.sorted(Map.Entry.<String, Long>comparingByValue().reversed())
					.map(e -> e.getKey() + " " + e.getValue() + "\n").collect(Collectors.joining()));
		}else if(path.endsWith("studio-game-api-v2-dyn.php") && action.equals("geturl")){
			String config = configs.get(game);
			Path file = Path.of("stubs", "server", "config", game + ".txt");
			if(config == null && Files.exists(file)){
				config = Files.readString(file);
			}
			answer(exchange, config == null ? 404 : 200, config == null ? "no config" : config);
		}else{
			answer(exchange, 404, "not found");
		}
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try(OutputStream out = exchange.getResponseBody()){
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("game server on " + server.url(""));
	}
}
