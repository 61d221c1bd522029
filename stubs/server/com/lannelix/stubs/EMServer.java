// A stand-in for the app's web API server, which can't be had here.
// It keeps everything in memory and serves the tests and the start of the app:
// devices, balances, surveys, redemptions and crash logs, from /server_data.json.
package com.lannelix.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMServer {

	public static class Device {
		public String userDeviceId, token, email, advertisingId, rewardMode;
		public double balance;
		public JsonObject registration;
		public List<JsonObject> history = new CopyOnWriteArrayList<>();
		public Set<String> completed = ConcurrentHashMap.newKeySet();
		public List<JsonObject> crashLogs = new CopyOnWriteArrayList<>();
	}

	/** Thrown inside a method to answer {"error": code}. */
	private static class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		ApiError(String code) {
			super(code);
			this.code = code;
		}
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	public final List<JsonObject> requests = new CopyOnWriteArrayList<>();

	private final Map<String, Device> devices = new ConcurrentHashMap<>();
	private final AtomicLong nextId = new AtomicLong(1000);
	private final JsonArray catalog;
	private final JsonArray surveys;
	private HttpServer http;

	private EMServer(JsonObject data) {
		catalog = data.getAsJsonArray("catalog");
		surveys = data.getAsJsonArray("surveys");
	}

	public static EMServer start(int port) throws IOException {
		JsonObject data;
		try (InputStream in = EMServer.class.getResourceAsStream("/server_data.json")) {
			if (in == null) {
				throw new IOException("/server_data.json is not on the class path");
			}
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		EMServer server = new EMServer(data);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The port actually bound (useful after start(0)). */
	public int port() {
		return http.getAddress().getPort();
	}

	public JsonObject lastRequest(String method) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			JsonObject request = requests.get(i);
			if (method.equals(str(request, "method"))) {
				return request;
			}
		}
		return null;
	}

	public Device device(String userDeviceId) {
		return userDeviceId == null ? null : devices.get(userDeviceId);
	}

	////////////////////////////////////////////////////////////////
	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/survey")) {
				reply(exchange, "text/html", surveyPage(exchange.getRequestURI().getRawQuery()));
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject answer;
			try {
				JsonObject request = JsonParser.parseString(body).getAsJsonObject();
				requests.add(request);
				answer = dispatch(request);
			} catch (ApiError e) {
				answer = error(e.code);
			} catch (RuntimeException e) {
				answer = error("INTERNAL_ERROR");
			}
			reply(exchange, "application/json", GSON.toJson(answer));
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String surveyPage(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		// Only plain id characters make it into the page's script.
		String contentId = query.getOrDefault("content_id", "").replaceAll("[^A-Za-z0-9._-]", "");
		String token = query.getOrDefault("token", "").replaceAll("[^A-Za-z0-9._-]", "");
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h3>Survey</h3>");
		for (String result : new String[] {"COMPLETE", "INCOMPLETE", "SCREENOUT"}) {
			page.append("<p><button onclick=\"Android.surveyResult('").append(result).append("', '")
					.append(contentId).append("', '").append(token).append("')\">").append(result).append("</button></p>");
		}
		return page.append("</body></html>").toString();
	}

	////////////////////////////////////////////////////////////////
	// Methods

	private synchronized JsonObject dispatch(JsonObject request) throws ApiError {
		String method = str(request, "method");
		if ("register".equals(method)) {
			return register(request);
		}
		if (method == null || !List.of("sync", "get_form", "submit", "redeem", "log_crash", "set_advertising_id").contains(method)) {
			throw new ApiError("INVALID_PARAMS");
		}
		Device device = authenticate(request);
		switch (method) {
			case "sync":
				return syncData(device);
			case "get_form":
				return form(survey(required(request, "reward_id")), device);
			case "submit":
				return submit(device, request);
			case "redeem":
				return redeem(device, request);
			case "log_crash":
				device.crashLogs.add(request);
				return new JsonObject();
			default:
				device.advertisingId = required(request, "advertising_id");
				return new JsonObject();
		}
	}

	private JsonObject register(JsonObject request) {
		Device device = new Device();
		device.userDeviceId = String.valueOf(nextId.incrementAndGet());
		device.token = UUID.randomUUID().toString().replace("-", "");
		device.rewardMode = "AIRTIME".equals(str(request, "reward_mode")) ? "AIRTIME" : "GC";
		device.registration = request;
		devices.put(device.userDeviceId, device);
		return syncData(device);
	}

	private Device authenticate(JsonObject request) throws ApiError {
		String id = required(request, "user_device_id");
		String token = required(request, "token");
		Device device = devices.get(id);
		if (device == null || !device.token.equals(token)) {
			throw new ApiError("INVALID_PARAMS");
		}
		return device;
	}

	private JsonObject submit(Device device, JsonObject request) throws ApiError {
		JsonElement formJson = request.get("form_json");
		if (formJson == null || formJson.isJsonNull()) {
			throw new ApiError("MISSING_PARAMS");
		}
		JsonObject form;
		try {
			form = formJson.isJsonObject() ? formJson.getAsJsonObject() : JsonParser.parseString(formJson.getAsString()).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new ApiError("INVALID_PARAMS");
		}
		JsonObject survey = survey(elementValue(form, "reward_id"));
		if ("0".equals(elementValue(form, "result"))) {
			throw new ApiError("FORM_SUBMIT_ERROR");
		}
		String rewardId = str(survey, "rewardId");
		if (device.completed.contains(rewardId)) {
			throw new ApiError("INELIGIBLE_FOR_REWARD");
		}
		device.completed.add(rewardId);
		device.balance += survey.get("reward").getAsDouble();
		return syncData(device);
	}

	private JsonObject redeem(Device device, JsonObject request) throws ApiError {
		String productId = required(request, "retailer_product_id");
		String email = required(request, "email");
		String phone = str(request, "phone_number");
		for (JsonElement r : catalog) {
			JsonObject retailer = r.getAsJsonObject();
			for (JsonElement p : retailer.getAsJsonArray("retailerProducts")) {
				JsonObject product = p.getAsJsonObject();
				if (!productId.equals(str(product, "retailerProductId"))) {
					continue;
				}
				String denomination = str(product, "denominationInDollars");
				double amount = Double.parseDouble(denomination);
				if (amount > device.balance + 1e-9) {
					throw new ApiError("INSUFFICIENT_BALANCE");
				}
				device.balance -= amount;
				device.email = email;
				boolean airtime = "AIRTIME".equals(device.rewardMode);
				if (airtime && phone == null && device.registration != null) {
					phone = str(device.registration, "phone_number");
				}
				JsonObject transaction = new JsonObject();
				transaction.addProperty("transDate", LocalDateTime.now().format(DATE));
				transaction.addProperty("transStatusTypeName", "PENDING");
				transaction.addProperty("detailsDisplay", "$" + denomination + " " + str(retailer, "retailerName")
						+ (airtime ? " Airtime for +" + str(retailer, "callingCode") + " " + (phone == null ? "" : phone)
								: " Gift Card for " + email));
				transaction.addProperty("transTypeName", airtime ? "PRODUCT" : "RETAIL");
				transaction.addProperty("xrefId", productId);
				device.history.add(0, transaction);
				return transaction.deepCopy();
			}
		}
		throw new ApiError("REWARD_NOT_FOUND");
	}

	////////////////////////////////////////////////////////////////
	// Data

	private JsonObject syncData(Device device) {
		JsonObject sync = new JsonObject();
		sync.addProperty("userDeviceId", device.userDeviceId);
		sync.addProperty("token", device.token);
		sync.addProperty("email", device.email == null ? "" : device.email);
		sync.addProperty("balanceInCurrency", String.format(Locale.US, "%.2f", device.balance));
		JsonArray history = new JsonArray();
		device.history.forEach(t -> history.add(t.deepCopy()));
		sync.add("history", history);
		sync.add("catalog", catalog.deepCopy());
		JsonArray actionItems = new JsonArray();
		for (JsonElement s : surveys) {
			String rewardId = str(s.getAsJsonObject(), "rewardId");
			if (!device.completed.contains(rewardId)) {
				JsonObject item = new JsonObject();
				item.addProperty("rewardId", rewardId);
				actionItems.add(item);
			}
		}
		sync.add("actionItems", actionItems);
		return sync;
	}

	private JsonObject survey(String rewardId) throws ApiError {
		for (JsonElement s : surveys) {
			if (rewardId != null && rewardId.equals(str(s.getAsJsonObject(), "rewardId"))) {
				return s.getAsJsonObject();
			}
		}
		throw new ApiError("REWARD_NOT_FOUND");
	}

	/** A fresh copy of the survey's form; a web survey's url points at this server's /survey page. */
	private JsonObject form(JsonObject survey, Device device) {
		JsonObject form = survey.getAsJsonObject("form").deepCopy();
		for (JsonElement e : form.getAsJsonArray("elements")) {
			JsonObject element = e.getAsJsonObject();
			if ("url".equals(str(element, "name"))) {
				element.addProperty("value", "http://127.0.0.1:" + port() + "/survey?content_id="
						+ URLEncoder.encode(String.valueOf(elementValue(form, "content_id")), StandardCharsets.UTF_8)
						+ "&token=" + URLEncoder.encode(device.token, StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String elementValue(JsonObject form, String name) {
		JsonArray elements = form.getAsJsonArray("elements");
		if (elements != null) {
			for (JsonElement e : elements) {
				if (e.isJsonObject() && name.equals(str(e.getAsJsonObject(), "name"))) {
					return str(e.getAsJsonObject(), "value");
				}
			}
		}
		return null;
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
	}

	private static String required(JsonObject request, String key) throws ApiError {
		String value = str(request, key);
		if (value == null) {
			throw new ApiError("MISSING_PARAMS");
		}
		return value;
	}

	private static JsonObject error(String code) {
		JsonObject error = new JsonObject();
		error.addProperty("error", code);
		return error;
	}
}
