// Stand-in for the app's backend server (https://<AppState.getServerHost()>:443/andr/...), which cannot be had.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.domain.enums.ChildAppState;
import json.domain.enums.ChildErrorType;
import json.domain.enums.ParentRequestEnum;
import json.domain.enums.RegisterPairingState;
import json.domain.enums.ValidateState;
import json.services.domain.ActiveProduct;
import json.services.domain.ChildDataControlKombi;
import json.services.domain.ChildGeofence;
import json.services.domain.DeviceInfo;
import json.services.domain.GuardingDefinition;
import json.services.domain.LatLngHistoryAggregate;
import json.services.domain.LatLngHistorySet;
import json.services.domain.ParentExtras;
import json.services.domain.ParentHistoryState;
import json.services.domain.PlayPurchaseTransport;
import json.services.domain.ProductList;
import json.services.param.ParentAddGuardingActivationFailed;
import json.services.param.ParentAddGuardingParam;
import json.services.param.ParentAddGuardingResult;
import json.services.param.ParentDeleteGeofenceParam;
import json.services.param.ParentDeleteGeofenceResult;
import json.services.param.ParentDeleteGuardingParam;
import json.services.param.ParentDeleteGuardingResult;
import json.services.param.ParentPushSoundParam;
import json.services.param.ParentPushSoundResult;
import json.services.param.ParentServertimeParam;
import json.services.param.ParentServertimeResult;
import json.services.param.ParentSettingsParam;
import json.services.param.ParentSettingsResult;
import json.services.param.ParentUpdateGeofenceParam;
import json.services.param.ParentUpdateGeofenceResult;
import json.services.param.ParentUpdatePurchasesParam;
import json.services.param.ParentUpdatePurchasesResult;
import json.services.param.ParentUpdateStateParam;
import json.services.param.ParentUpdateStateResult;
import json.services.param.RegisterDeleteAllParam;
import json.services.param.RegisterDeleteAllResult;
import json.services.param.RegisterInitialParam;
import json.services.param.RegisterInitialResult;
import json.services.param.RegisterPairParam;
import json.services.param.RegisterPairResult;
import json.services.param.RegisterUnpairParam;
import json.services.param.RegisterUnpairResult;
import json.services.param.RegisterValidateParam;
import json.services.param.RegisterValidateResult;
import json.services.param.RegisterVersionCheckParam;
import json.services.param.RegisterVersionCheckResult;
import json.services.param.TrialPeriodExpiredResult;

/**
 * The backend's state and rules: the registered parent devices, their children, guardings,
 * zones, settings and products, kept in memory, and one method per endpoint that the parent app
 * sends. Each answer is the app's own result bean; null stands for the empty answer "{}" that the
 * app takes as an error, given to an unknown device where the result has no error field.
 */
class BackendState {
	/** Product types, as the app's PlanType levels name them. */
	private static final int BASIC = 1;
	private static final int ZONE = 2;
	private static final int HISTORY = 3;
	private static final long MINUTE = 60000L;
	private static final String NOT_REGISTERED = "This device is not registered.";
	private static final String NOT_PAIRED = "This child is not paired.";

	private final ObjectMapper mapper;
	private final BackendSeed seed;
	private final long startTime = System.currentTimeMillis();
	private final SecureRandom random = new SecureRandom();
	/** Registered parent devices by ticket. */
	private final Map<String, Device> devices = new HashMap<>();
	private final Map<Long, BackendSeed.Child> children = new HashMap<>();
	private final Map<Long, GuardingDefinition> guardings = new LinkedHashMap<>();
	private long nextId = 1;

	private static class Device {
		long id;
		String ticket;
		String name;
		/** Paired children: id to the name the parent gave. */
		final Map<Long, String> children = new LinkedHashMap<>();
		final Map<Long, ChildGeofence> geofences = new LinkedHashMap<>();
		ActiveProduct[] products = new ActiveProduct[0];
		ParentSettingsResult settings;
	}

	BackendState(ObjectMapper mapper, BackendSeed seed) {
		this.mapper = mapper;
		this.seed = seed;
		for (BackendSeed.Child child : seed.children) {
			children.put(child.id, child);
		}
	}

	synchronized RegisterVersionCheckResult version(RegisterVersionCheckParam param) {
		RegisterVersionCheckResult result = new RegisterVersionCheckResult();
		result.setRemainingDays(seed.outdatedVersions.contains(param.getAppBuildVersion()) ? 0 : -1);
		return result;
	}

	/** Registers the device with a new id and ticket. The request's own ticket (an HMAC) is not checked. */
	synchronized RegisterInitialResult initial(RegisterInitialParam param) {
		RegisterInitialResult result = new RegisterInitialResult();
		result.setServertime(now());
		result.setVersionExpired(seed.outdatedVersions.contains(param.getAppBuildVersion()));
		if (!result.isVersionExpired()) {
			Device device = new Device();
			device.id = nextId++;
			device.ticket = newTicket();
			device.name = param.getName();
			devices.put(device.ticket, device);
			result.setId(device.id);
			result.setTicket(device.ticket);
			result.setName(device.name);
		}
		return result;
	}

	synchronized RegisterValidateResult validate(RegisterValidateParam param) {
		RegisterValidateResult result = new RegisterValidateResult();
		Device device = device(param.getId(), param.getTicket());
		if (device == null) {
			result.setValidateState(ValidateState.COMPLETE_RESET.name());
			return result;
		}
		long now = now();
		if (param.getName() != null && param.getName().trim().length() > 0) {
			device.name = param.getName();
		}
		List<Long> childIds = new ArrayList<>(device.children.keySet());
		request(linked(device, param.getChildsToQuickLocate()), ParentRequestEnum.QUICK_LOCATE, now);
		List<DeviceInfo> infos = new ArrayList<>();
		for (Long childId : childIds) {
			infos.add(deviceInfo(children.get(childId), device.children.get(childId)));
		}
		result.setValidateState(ValidateState.OK.name());
		result.setId(device.id);
		result.setName(device.name);
		result.setTicket(device.ticket);
		result.setServertime(now);
		result.setDeviceInfos(infos.toArray(new DeviceInfo[0]));
		result.setPeers(new DeviceInfo[0]);
		result.setState(states(childIds, now));
		result.setGuards(guardings(childIds, now));
		result.setGeofences(device.geofences.values().toArray(new ChildGeofence[0]));
		result.setProducts(device.products);
		result.setParentExtras(parentExtras(device));
		return result;
	}

	synchronized RegisterDeleteAllResult delete(RegisterDeleteAllParam param) {
		Device device = device(param.getId(), param.getTicket());
		if (device != null) {
			devices.remove(device.ticket);
			guardings.values().removeIf(guarding -> guarding.getParentId() == device.id);
		}
		RegisterDeleteAllResult result = new RegisterDeleteAllResult();
		result.setDone(device != null);
		return result;
	}

	synchronized RegisterPairResult pair(RegisterPairParam param) {
		RegisterPairResult result = new RegisterPairResult();
		Device device = device(param.getParentId(), param.getTicket());
		BackendSeed.Child child = param.getChildId() != null ? children.get(param.getChildId()) : null;
		if (device == null) {
			result.setResult(RegisterPairingState.UNKNOWN.name());
			result.setResultText(NOT_REGISTERED);
		} else if (child == null) {
			result.setResult(RegisterPairingState.CHILD_ID_WRONG.name());
			result.setResultText("No child's phone has the code " + param.getChildId() + ".");
		} else {
			String name = param.getName() != null && param.getName().trim().length() > 0 ? param.getName().trim() : child.name;
			device.children.put(child.id, name);
			result.setResult(RegisterPairingState.OK.name());
			result.setResultText(name + " is paired.");
			result.setChild(deviceInfo(child, name));
			result.setTicket(device.ticket);
			result.setProducts(device.products);
		}
		return result;
	}

	/** Unlinks the child, with this parent's guardings and zones of it. */
	synchronized RegisterUnpairResult unpair(RegisterUnpairParam param) {
		RegisterUnpairResult result = new RegisterUnpairResult();
		Device device = device(param.getParentId(), param.getTicket());
		if (device == null) {
			result.setErrorText(NOT_REGISTERED);
		} else if (param.getChildId() == null || device.children.remove(param.getChildId()) == null) {
			result.setErrorText(NOT_PAIRED);
		} else {
			long childId = param.getChildId();
			guardings.values().removeIf(guarding -> guarding.getParentId() == device.id && guarding.getChild() == childId);
			device.geofences.values().removeIf(geofence -> geofence.getChildId() == childId);
			result.setDone(true);
			result.setUnpairedChildID(childId);
		}
		return result;
	}

	/** Records the request (GET_DATA only reads) and answers the asked children that are paired. */
	synchronized ParentUpdateStateResult state(ParentUpdateStateParam param) {
		Device device = device(param.getParentId(), param.getTicket());
		if (device == null) {
			return null;
		}
		long now = now();
		List<Long> childIds = linked(device, param.getChilds());
		request(childIds, param.getParentRequest(), now);
		ParentUpdateStateResult result = new ParentUpdateStateResult();
		result.setState(states(childIds, now));
		result.setGuards(guardings(childIds, now));
		result.setHasGuardings(result.getGuards().length > 0);
		result.setServertime(now);
		if (param.getParentHistoryState() != null) {
			result.setHistorySets(histories(device, param.getParentHistoryState(), now));
		}
		return result;
	}

	synchronized ParentSettingsResult settings(ParentSettingsParam param) {
		Device device = device(param.getParentId(), param.getTicket());
		if (device == null) {
			return null;
		}
		ParentSettingsResult settings = new ParentSettingsResult();
		settings.setParentId(device.id);
		settings.setDeviceLostAlarm(param.isDeviceLostAlarm());
		settings.setBatteryLowAlarm(param.isBatteryLowAlarm());
		settings.setConnectionLostAlarm(param.isConnectionLostAlarm());
		settings.setGpsSignalLostAlarm(param.isGpsSignalLostAlarm());
		device.settings = settings;
		return settings;
	}

	synchronized ParentPushSoundResult pushSound(ParentPushSoundParam param) {
		Device device = device(param.getParentId(), param.getTicket());
		ParentPushSoundResult result = new ParentPushSoundResult();
		result.setDone(device != null && device.children.containsKey(param.getChildId()));
		return result;
	}

	/** The device's products become those of the sent purchases whose SKU the parent extras sell. */
	synchronized ParentUpdatePurchasesResult products(ParentUpdatePurchasesParam param) throws IOException {
		Device device = device(param.getParentId(), param.getTicket());
		if (device == null) {
			return null;
		}
		List<ActiveProduct> products = new ArrayList<>();
		ProductList productList = param.getProductList();
		if (productList != null && productList.getAndroidPurchases() != null) {
			for (Object sent : productList.getAndroidPurchases()) {
				PlayPurchaseTransport purchase = mapper.convertValue(sent, PlayPurchaseTransport.class);
				JsonNode json = mapper.readTree(purchase.getJson() != null ? purchase.getJson() : "{}");
				int type = productType(json.path("productId").asText());
				// Play's purchaseState 0 is "purchased".
				if (type > 0 && json.path("purchaseState").asInt(0) == 0) {
					ActiveProduct product = new ActiveProduct();
					product.setProductType(type);
					product.setBuy(true);
					products.add(product);
				}
			}
		}
		device.products = products.toArray(new ActiveProduct[0]);
		ParentUpdatePurchasesResult result = new ParentUpdatePurchasesResult();
		result.setTicket(device.ticket);
		result.setProducts(device.products);
		result.setServertime(now());
		return result;
	}

	/**
	 * Guards each paired child from now for the lifetime; one that another parent guards fails with
	 * that guarding, and this parent's earlier guarding of a child is replaced.
	 */
	synchronized ParentAddGuardingResult addGuarding(ParentAddGuardingParam param) {
		Device device = device(param.getParentId(), param.getTicket());
		if (device == null) {
			return null;
		}
		long now = now();
		List<GuardingDefinition> defined = new ArrayList<>();
		List<ParentAddGuardingActivationFailed> failed = new ArrayList<>();
		for (Long childId : linked(device, param.getChilds())) {
			GuardingDefinition active = activeGuarding(childId, now);
			if (active != null && active.getParentId() != device.id) {
				ParentAddGuardingActivationFailed failure = new ParentAddGuardingActivationFailed();
				failure.setChildID(childId);
				failure.setEndeDesGuardings(active.getEndTime());
				failure.setParentIDWithActiveGuaring(active.getParentId());
				failure.setParentNameWithActiveGuaring(deviceName(active.getParentId()));
				failed.add(failure);
				continue;
			}
			if (active != null) {
				guardings.remove(active.getGuardingDefId());
			}
			GuardingDefinition guarding = new GuardingDefinition();
			guarding.setGuardingDefId(nextId++);
			guarding.setParentId(device.id);
			guarding.setChild(childId);
			guarding.setLatCircle(param.getLatCircle());
			guarding.setLngCircle(param.getLngCircle());
			guarding.setRadius(param.getRadius());
			guarding.setStartTime(now);
			guarding.setEndTime(now + param.getLifetimeInMinutes() * MINUTE);
			guardings.put(guarding.getGuardingDefId(), guarding);
			defined.add(guarding);
		}
		ParentAddGuardingResult result = new ParentAddGuardingResult();
		result.setDefinition(defined.toArray(new GuardingDefinition[0]));
		result.setFailedActivations(failed.toArray(new ParentAddGuardingActivationFailed[0]));
		return result;
	}

	@SuppressWarnings("unchecked")
	synchronized ParentDeleteGuardingResult deleteGuarding(ParentDeleteGuardingParam param) {
		Device device = device(null, param.getTicket());
		ParentDeleteGuardingResult result = new ParentDeleteGuardingResult();
		if (device != null && param.getGuardingDefIds() != null) {
			for (Object id : param.getGuardingDefIds()) {
				GuardingDefinition guarding = guardings.get(((Number) id).longValue());
				if (guarding != null && guarding.getParentId() == device.id) {
					guardings.remove(guarding.getGuardingDefId());
					result.getChildIDs().add(guarding.getChild());
					result.getGuardingDefIds().add(guarding.getGuardingDefId());
				}
			}
		}
		result.setDone(!result.getGuardingDefIds().isEmpty());
		return result;
	}

	/** Stores the zone of a paired child; a zone without a known id gets a new one. */
	synchronized ParentUpdateGeofenceResult updateGeofence(ParentUpdateGeofenceParam param) {
		Device device = device(param.getParentId(), param.getTicket());
		ChildGeofence geofence = param.getChildGeofence();
		ParentUpdateGeofenceResult result = new ParentUpdateGeofenceResult();
		result.setChildGeofence(geofence);
		if (device == null) {
			result.setError(NOT_REGISTERED);
		} else if (geofence == null || !device.children.containsKey(geofence.getChildId())) {
			result.setError(NOT_PAIRED);
		} else {
			if (!device.geofences.containsKey(geofence.getId())) {
				geofence.setId(nextId++);
			}
			device.geofences.put(geofence.getId(), geofence);
			result.setDone(true);
		}
		return result;
	}

	synchronized ParentDeleteGeofenceResult deleteGeofence(ParentDeleteGeofenceParam param) {
		Device device = device(param.getParentId(), param.getTicket());
		ParentDeleteGeofenceResult result = new ParentDeleteGeofenceResult();
		if (device == null) {
			result.setError(NOT_REGISTERED);
		} else if (param.getChildGeofence() == null || device.geofences.remove(param.getChildGeofence().getId()) == null) {
			result.setError("This zone does not exist.");
		} else {
			result.setDone(true);
		}
		return result;
	}

	ParentServertimeResult servertime(ParentServertimeParam param) {
		ParentServertimeResult result = new ParentServertimeResult();
		result.setServertime(now());
		return result;
	}

	/**
	 * The answer to a registered device on the free plan once the seed's trial has ended; null
	 * while the trial runs, for an unknown ticket and for a device that bought the basic product.
	 */
	synchronized TrialPeriodExpiredResult trialExpired(String ticket) {
		Device device = ticket != null ? devices.get(ticket) : null;
		if (device == null || !trialEnded(device)) {
			return null;
		}
		TrialPeriodExpiredResult result = new TrialPeriodExpiredResult();
		result.setExperiationDate(trialEnd());
		result.setExperiationDateSpecial(trialEnd());
		result.setParentID(device.id);
		return result;
	}

	/** The device with this ticket, unless an id is given that is not its own. */
	private Device device(Long id, String ticket) {
		Device device = ticket != null ? devices.get(ticket) : null;
		return device != null && (id == null || id == 0 || id == device.id) ? device : null;
	}

	private String deviceName(long id) {
		for (Device device : devices.values()) {
			if (device.id == id) {
				return device.name;
			}
		}
		return null;
	}

	/** The ids among the sent ones that are the device's children. */
	private List<Long> linked(Device device, Collection<?> ids) {
		List<Long> linked = new ArrayList<>();
		if (ids != null) {
			for (Object id : ids) {
				long childId = ((Number) id).longValue();
				if (device.children.containsKey(childId)) {
					linked.add(childId);
				}
			}
		}
		return linked;
	}

	private void request(List<Long> childIds, ParentRequestEnum request, long now) {
		ChildAppState requested = ChildAppState.convert(request);
		if (requested != null) {
			for (Long childId : childIds) {
				children.get(childId).requested = requested;
				children.get(childId).requestedSince = now;
			}
		}
	}

	private ChildDataControlKombi[] states(List<Long> childIds, long now) {
		List<ChildDataControlKombi> states = new ArrayList<>();
		for (Long childId : childIds) {
			states.add(state(children.get(childId), now));
		}
		return states.toArray(new ChildDataControlKombi[0]);
	}

	/** The child's latest position by now, its requested state, and its guarding. */
	private ChildDataControlKombi state(BackendSeed.Child child, long now) {
		ChildDataControlKombi state = new ChildDataControlKombi();
		state.setChildId(child.id);
		BackendSeed.Position latest = null;
		for (BackendSeed.Position position : child.positions) {
			if (time(position) <= now && (latest == null || time(position) > time(latest))) {
				latest = position;
			}
		}
		if (latest != null) {
			state.setLatitude(latest.latitude);
			state.setLongitude(latest.longitude);
			state.setAccuracy(latest.accuracy);
			state.setTimeLocation(time(latest));
			state.setTimeReceived(time(latest));
			state.setBatteryInPercent(latest.battery);
			state.setErrorType(ChildErrorType.convert(latest.problems, latest.battery));
		}
		state.setChildAppState(child.requested);
		state.setLastStatusUpdateTimestamp(child.requestedSince);
		GuardingDefinition guarding = activeGuarding(child.id, now);
		if (guarding != null) {
			state.setGuardingDefinitionId(guarding.getGuardingDefId());
			state.setOwnerParentId(guarding.getParentId());
			if (child.requested.getPrio() < ChildAppState.GUARDING.getPrio()) {
				state.setChildAppState(ChildAppState.GUARDING);
			}
		}
		return state;
	}

	private GuardingDefinition[] guardings(List<Long> childIds, long now) {
		List<GuardingDefinition> active = new ArrayList<>();
		for (Long childId : childIds) {
			GuardingDefinition guarding = activeGuarding(childId, now);
			if (guarding != null) {
				active.add(guarding);
			}
		}
		return active.toArray(new GuardingDefinition[0]);
	}

	private GuardingDefinition activeGuarding(long childId, long now) {
		for (GuardingDefinition guarding : guardings.values()) {
			if (guarding.getChild() == childId && guarding.getEndTime() > now) {
				return guarding;
			}
		}
		return null;
	}

	/** Each paired child's positions after the time the app already has, up to now. */
	private LatLngHistorySet[] histories(Device device, ParentHistoryState[] states, long now) {
		List<LatLngHistorySet> sets = new ArrayList<>();
		for (ParentHistoryState known : states) {
			if (!device.children.containsKey(known.getChildId())) {
				continue;
			}
			List<LatLngHistoryAggregate> list = new ArrayList<>();
			for (BackendSeed.Position position : children.get(known.getChildId()).positions) {
				long time = time(position);
				if (time > known.getTime() && time <= now) {
					LatLngHistoryAggregate aggregate = new LatLngHistoryAggregate();
					aggregate.setTimeStart(time);
					aggregate.setTimeEnd(time);
					aggregate.setLat(position.latitude);
					aggregate.setLng(position.longitude);
					aggregate.setAcc(position.accuracy);
					aggregate.setBatteryStart(position.battery);
					aggregate.setBatteryEnd(position.battery);
					aggregate.setProblems(position.problems);
					list.add(aggregate);
				}
			}
			list.sort(Comparator.comparingLong(LatLngHistoryAggregate::getTimeStart));
			LatLngHistorySet set = new LatLngHistorySet();
			set.setChildId(known.getChildId());
			set.setHistoryList(list.toArray(new LatLngHistoryAggregate[0]));
			sets.add(set);
		}
		return sets.toArray(new LatLngHistorySet[0]);
	}

	private DeviceInfo deviceInfo(BackendSeed.Child child, String name) {
		DeviceInfo info = new DeviceInfo();
		info.setId(child.id);
		info.setName(name);
		info.setOperatingSystem(child.operatingSystem);
		// The phone's push registration, which the app stores with the paired child.
		info.setPushId("push-" + child.id);
		return info;
	}

	/** The seed's parent extras, with this device's trial state. */
	private ParentExtras parentExtras(Device device) {
		ParentExtras extras = mapper.convertValue(mapper.valueToTree(seed.parentExtras), ParentExtras.class);
		if (trialEnded(device)) {
			extras.setExpired(true);
			extras.setExpireDateNormal(trialEnd());
			extras.setExpireDateSpecial(trialEnd());
		}
		return extras;
	}

	private boolean trialEnded(Device device) {
		if (seed.trialEndedDaysAgo == null) {
			return false;
		}
		for (ActiveProduct product : device.products) {
			if (product.getProductType() == BASIC) {
				return false;
			}
		}
		return true;
	}

	private long trialEnd() {
		return startTime - seed.trialEndedDaysAgo * 24 * 60 * MINUTE;
	}

	private int productType(String sku) {
		ParentExtras extras = seed.parentExtras;
		if (extras.getProductsBasic() != null && Arrays.asList(extras.getProductsBasic()).contains(sku)) {
			return BASIC;
		} else if (extras.getProductsZone() != null && Arrays.asList(extras.getProductsZone()).contains(sku)) {
			return ZONE;
		} else if (extras.getProductsHistory() != null && Arrays.asList(extras.getProductsHistory()).contains(sku)) {
			return HISTORY;
		}
		return 0;
	}

	private long time(BackendSeed.Position position) {
		return startTime + position.minutesFromStart * MINUTE;
	}

	private long now() {
		return System.currentTimeMillis();
	}

	private String newTicket() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder ticket = new StringBuilder();
		for (byte b : bytes) {
			ticket.append(String.format("%02x", b));
		}
		return ticket.toString();
	}
}
