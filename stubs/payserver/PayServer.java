/*
 * Stand-in for the pay server, not the real one: a small HTTP server (the JDK's com.sun.net.httpserver)
 * on loopback. It logs each request and answers from it. An order's fee ways come from the words of its
 * appid, joined by "-": "sms" (SMS pay), "smsconfirm" (SMS pay whose result the user confirms), "operN"
 * (operator pay with oper N), "sel" (selPay "1"); "upd" makes the init config name a newer APK.
 * Run on its own: java stubs/payserver/PayServer.java [port]   (9080 by default, as the SDK's pay_server_url)
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {
	private static final Map<String, String> rewardCodes = new ConcurrentHashMap<>();
	private static final Set<String> giftsGiven = ConcurrentHashMap.newKeySet();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/paywh/", PayServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 9080);
		System.out.println("pay server stand-in on 127.0.0.1");
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String action = ex.getRequestURI().getPath().substring("/paywh/".length());
		System.out.println("[pay server] " + action + " " + p);
		String appid = p.getOrDefault("appid", "");
		List<String> words = Arrays.asList(appid.split("-"));
		String user = appid + "/" + p.get("uid");
		String answer;
		switch (action) {
		case "regu":
			answer = words.contains("upd") ? "<cfg><apk version=\"2\" url=\"http://127.0.0.1:"
					+ ex.getLocalAddress().getPort() + "/paywh/apk/" + appid + ".apk\"/></cfg>" : "<cfg/>";
			break;
		case "getxml":
			answer = feeWays(words, p);
			break;
		case "savesms":
		case "saveorder":
			answer = "ok";
			break;
		case "rewards":
			String phone = p.getOrDefault("phone", "");
			answer = phone.matches("1\\d{10}") ? "RW" + Integer.toHexString((user + phone).hashCode()) : "";
			if (!answer.isEmpty()) {
				rewardCodes.put(user, answer);
			}
			break;
		case "getrewards":
			answer = rewardCodes.getOrDefault(user, "");
			rewardCodes.remove(user);
			break;
		case "gift":
			answer = giftsGiven.add(user) ? "1" : "0";
			break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String feeWays(List<String> words, Map<String, String> p) {
		StringBuilder xml = new StringBuilder("<pay gpcode=\"GP" + p.get("rmb") + "\"")
				.append(words.contains("sel") ? " selPay=\"1\">" : ">");
		if (words.contains("sms") || words.contains("smsconfirm")) {
			xml.append("<msgPay spno=\"1065800\" cmd=\"PAY").append(p.get("orderid")).append("\" pay_tip=\"支付")
					.append(p.get("rmb")).append("元，将发送短信\" get_result=\"")
					.append(words.contains("smsconfirm") ? "1" : "0").append("\" price=\"2.00\"/>");
		}
		for (String word : words) {
			if (word.matches("oper\\d")) {
				xml.append("<operPay oper=\"").append(word.substring(4)).append("\"/>");
			}
		}
		return xml.append("</pay>").toString();
	}
}
