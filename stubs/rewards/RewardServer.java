// Stand-in for the game's reward server (not rebuilt): answers the reward check's POST
// (idx, gameid) with one line, the reward it holds for that idx, 0 for an unknown one.
// Run alone: java -cp target/classes rewards.RewardServer IDX=REWARD ... (port 33364).
package rewards;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RewardServer {
	public static final int PORT = 33364;

	public static HttpServer start(Map<String, Integer> rewards) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/GameData/GameReward.aspx", exchange -> {
			String idx = "";
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : body.split("&")) {
				if (field.startsWith("idx="))
					idx = URLDecoder.decode(field.substring(4), StandardCharsets.UTF_8);
			}
			byte[] answer = (rewards.getOrDefault(idx, 0) + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Map<String, Integer> rewards = new HashMap<>();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			rewards.put(pair[0], Integer.parseInt(pair[1]));
		}
		start(rewards);
		System.out.println("reward server on port " + PORT);
	}
}
