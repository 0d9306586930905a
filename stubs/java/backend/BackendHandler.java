// Stand-in for the app's backend server (https://<AppState.getServerHost()>:443/andr/...), which cannot be had.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import json.services.param.EncrData;
import json.services.param.ParentAddGuardingParam;
import json.services.param.ParentDeleteGeofenceParam;
import json.services.param.ParentDeleteGuardingParam;
import json.services.param.ParentPushSoundParam;
import json.services.param.ParentServertimeParam;
import json.services.param.ParentSettingsParam;
import json.services.param.ParentUpdateGeofenceParam;
import json.services.param.ParentUpdatePurchasesParam;
import json.services.param.ParentUpdateStateParam;
import json.services.param.RegisterDeleteAllParam;
import json.services.param.RegisterInitialParam;
import json.services.param.RegisterPairParam;
import json.services.param.RegisterUnpairParam;
import json.services.param.RegisterValidateParam;
import json.services.param.RegisterVersionCheckParam;
import json.services.param.TrialPeriodExpiredResult;

/**
 * The backend's HTTP side: takes the app's POST to /andr/{pay|trial}/reg/<path> or
 * /andr/p/{pay|trial}/<path> (a trailing /<requestTag> is ignored), decodes the body as
 * ServerRequest encodes it ({"data": base64url of the JSON with every char shifted by +7}) into
 * the app's param bean, and answers 200 with the result bean as JSON, or 205 with the expiry dates
 * on the free plan once the trial has ended.
 */
class BackendHandler implements HttpHandler {
	private final ObjectMapper mapper;
	private final BackendState state;

	BackendHandler(ObjectMapper mapper, BackendState state) {
		this.mapper = mapper;
		this.state = state;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String answer;
		try {
			String[] parts = path.substring("/andr/".length()).split("/");
			boolean parent = parts.length >= 3 && parts[0].equals("p");
			boolean register = parts.length >= 3 && parts[1].equals("reg");
			String plan = parent ? parts[1] : parts[0];
			if (!(parent || register) || !(plan.equals("pay") || plan.equals("trial"))
					|| !exchange.getRequestMethod().equals("POST")) {
				throw new FileNotFoundException(path);
			}
			JsonNode param = decode(exchange.getRequestBody());
			TrialPeriodExpiredResult expired = plan.equals("trial") ? state.trialExpired(param.path("ticket").asText(null)) : null;
			if (expired != null) {
				status = 205;
				answer = mapper.writeValueAsString(expired);
			} else {
				Object result = answer((parent ? "p/" : "reg/") + parts[2], param);
				answer = result != null ? mapper.writeValueAsString(result) : "{}";
			}
		} catch (FileNotFoundException e) {
			status = 404;
			answer = "";
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = "";
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status + " " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonNode decode(InputStream body) throws IOException {
		EncrData data = mapper.readValue(body, EncrData.class);
		// Android's Base64 wraps lines; the JDK's URL decoder takes none.
		byte[] bytes = Base64.getUrlDecoder().decode(data.getData().replaceAll("\\s", ""));
		String shifted = new String(bytes, StandardCharsets.UTF_8);
		StringBuilder json = new StringBuilder(shifted.length());
		for (int i = 0; i < shifted.length(); i++) {
			json.append((char) (shifted.charAt(i) - 7));
		}
		return mapper.readTree(json.toString());
	}

	private Object answer(String endpoint, JsonNode param) throws IOException {
		switch (endpoint) {
			case "reg/version":
				return state.version(mapper.treeToValue(param, RegisterVersionCheckParam.class));
			case "reg/initial":
				return state.initial(mapper.treeToValue(param, RegisterInitialParam.class));
			case "reg/validate":
				return state.validate(mapper.treeToValue(param, RegisterValidateParam.class));
			case "reg/delete":
				return state.delete(mapper.treeToValue(param, RegisterDeleteAllParam.class));
			case "p/pair":
				return state.pair(mapper.treeToValue(param, RegisterPairParam.class));
			case "p/unpair":
				return state.unpair(mapper.treeToValue(param, RegisterUnpairParam.class));
			case "p/state":
				return state.state(mapper.treeToValue(param, ParentUpdateStateParam.class));
			case "p/changeSettings":
				return state.settings(mapper.treeToValue(param, ParentSettingsParam.class));
			case "p/pushSound":
				return state.pushSound(mapper.treeToValue(param, ParentPushSoundParam.class));
			case "p/products":
				return state.products(mapper.treeToValue(param, ParentUpdatePurchasesParam.class));
			case "p/addGuarding":
				return state.addGuarding(mapper.treeToValue(param, ParentAddGuardingParam.class));
			case "p/deleteGuarding":
				return state.deleteGuarding(mapper.treeToValue(param, ParentDeleteGuardingParam.class));
			case "p/updateGeofence":
				return state.updateGeofence(mapper.treeToValue(param, ParentUpdateGeofenceParam.class));
			case "p/deleteGeofence":
				return state.deleteGeofence(mapper.treeToValue(param, ParentDeleteGeofenceParam.class));
			case "p/servertime":
				return state.servertime(mapper.treeToValue(param, ParentServertimeParam.class));
			default:
				throw new FileNotFoundException(endpoint);
		}
	}
}
