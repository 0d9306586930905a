/*
 * Decides on a worker thread whether the server should be asked for children's positions, then
 * runs the StateUpdateTask that does it. onHandleIntent reads the request type and child ids.
 * requestPositions may first refresh the server day, stops while ads may be shown, and applies a
 * per-type throttle against the last requests persisted in StatePositionRequest. It then records
 * the new request, runs the task and maps the outcome into a static UpdateStatus. That status is
 * shared by all service instances through getStatus, and markRetry makes the next request skip the
 * throttle.
 */
package com.almevia.pnparent.services;

import android.app.IntentService;
import android.content.Intent;

import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.guarding.ServerTimeJob;
import com.almevia.pnparent.guarding.StateUpdateTask;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.PositionUpdateFinishedEvent;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.DayCount;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.helpers.InterstitialAdManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.request.BackgroundRequest;
import com.almevia.pnshared.request.ResultReason;
import com.almevia.pnshared.request.ResultWrapper;
import com.almevia.pnshared.startup.StartupTasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.log.AppLog;
import json.domain.enums.ParentRequestEnum;
import json.services.domain.ChildDeviceData;
import json.services.param.ParentServertimeResult;
import json.services.param.StateChildPositionRequest;
import json.services.param.StatePositionRequest;
import json.services.param.StateUsage;

public class PositionUpdateService extends IntentService {
	private static final AtomicLong lastRequestTime = new AtomicLong();
	/**
	 * Holds null until the first finished request or a markRetry call.
	 */
	private static final AtomicReference<UpdateStatus> status = new AtomicReference<UpdateStatus>();

	public PositionUpdateService() {
		super("PositionUpdateService");
	}

	public static UpdateStatus getStatus() {
		return status.get();
	}

	/**
	 * Reloads the persisted state and overwrites each child's entry with this type and time, so
	 * later throttle checks see it. It counts usage and saves the state back.
	 */
	private void recordRequest(ParentRequestEnum requestTp, Set<Long> activeChildIds, long now) {
		StatePositionRequest spr = AppPreferences.getStatePositionRequest(getAlmeViaApp());
		HashMap<Long, StateChildPositionRequest> map = spr.requestsAsMap();
		for (Long childId : activeChildIds) {
			StateChildPositionRequest cpr = new StateChildPositionRequest();
			cpr.setChildId(childId);
			cpr.setRequest(requestTp);
			cpr.setTime(now);
			map.put(childId, cpr);
		}
		updateUsage(requestTp, spr);
		spr.saveMap(map);
		AppPreferences.saveStatePositionRequest(this, spr);
	}

	/**
	 * Static, so one ad manager serves every intent the service handles.
	 */
	private static InterstitialAdManager startupHelper = new InterstitialAdManager();

	private void requestPositions(ParentRequestEnum requestTp, Set<Long> activeChildIdsIn, StateUpdateTask updateTask) {
		if (AppState.canShowAds(getAlmeViaApp()) && StartupTasks.isDailyLimitExceeded(getAlmeViaApp())) {
			// Server day refresh runs at most once per 1000*60*5 = 300000 ms. The timestamp is set
			// even when the server call fails, so a failure also waits five minutes.
			if (AppPreferences.getLastTestOveruseDay(getAlmeViaApp()) + (1000 * 60 * 5) < System.currentTimeMillis()) {
				ServerTimeJob sv = new ServerTimeJob(getApplication());
				ResultWrapper rw = sv.executeWithRetry();
				if (rw != null && rw.hasResult()) {
					LicensePrefs.saveServerDay(getAlmeViaApp(), ((ParentServertimeResult) rw.getResult()).getServertime());
					AppLog.debug("Setzte Serverzeit> ");
					AppLog.debug("Counter: " + AppPreferences.getStatePositionRequest(getAlmeViaApp()).dailyUse(this));
				}
				AppPreferences.setLastTestOveruseDay(getAlmeViaApp());
			}
		}

		// Whenever ads may be shown the method returns here, leaving status unchanged and posting
		// no event.
		if (AppState.canShowAds(getAlmeViaApp())) {
			AppLog.debug("No Request: Overuse");
			return;
		}
		HashSet<Long> activeChildIds = PairedDeviceManager.INSTANCE.getActiveChildIds();
		// intersect with the currently active children
		activeChildIds.retainAll(activeChildIdsIn);
		long now = System.currentTimeMillis();
		boolean needsRequest = false;
		// Retry bypasses the throttle. An unlisted or null type leaves needsRequest false.
		if (getStatus() == UpdateStatus.Retry) {
			needsRequest = true;
		} else if (requestTp == ParentRequestEnum.QUICK_LOCATE) {
			needsRequest = needsRefresh(activeChildIds, now);
		} else if (requestTp == ParentRequestEnum.POSITION || requestTp == ParentRequestEnum.SEARCH) {
			needsRequest = needsRequest(activeChildIds, requestTp, now);
		} else if (requestTp == ParentRequestEnum.STANDBY) {
			needsRequest = shouldRequestStandby(activeChildIds);
		}
		if (!needsRequest) {
			return;
		}
		// The request is recorded before the task runs, so a failed attempt still counts toward
		// the throttle and usage.
		recordRequest(requestTp, activeChildIds, now);

		// Reloaded so spr reflects what recordRequest just saved.
		StatePositionRequest spr = AppPreferences.getStatePositionRequest(getAlmeViaApp());
		DayCount dailyUse = spr.dailyUse(this);
		AppLog.debug("Check Request: " + requestTp + " " + dailyUse);

		ResultWrapper result = updateTask.executeWithRetry();
		lastRequestTime.set(now);
		// InternetDisabled maps to InternetOff and TrialExpired counts as Ok. Other reasons map to
		// Error if retryable, otherwise to Network.
		if (result.hasResult()) {
			status.set(UpdateStatus.Ok);
		} else {
			ResultReason reason = result.getReason();
			if (reason == ResultReason.InternetDisabled) {
				status.set(UpdateStatus.InternetOff);
			} else if (reason == ResultReason.TrialExpired) {
				status.set(UpdateStatus.Ok);
			} else {
				status.set(reason.isRetryable() ? UpdateStatus.Error : UpdateStatus.Network);
			}
		}
		AppPreferences.saveStatePositionRequest(this, spr);
		// The finished event is posted for every outcome that reaches here.
		BackgroundRequest.postResult(getAlmeViaApp(), new PositionUpdateFinishedEvent());
		AppLog.debug("< Requesting. " + status.get());
	}

	private void updateUsage(ParentRequestEnum requestTp, StatePositionRequest spr) {
		// STANDBY requests leave the usage counters untouched.
		if (requestTp != ParentRequestEnum.STANDBY) {
			StateUsage usage = spr.getStateUsage();
			usage.setLifetimerequests(usage.getLifetimerequests() + 1);
			String aktday = LicensePrefs.getServerDay(this);
			if (usage.getAktdate() == null) {
				usage.setAktdate(aktday);
				usage.setAktRequestCount(1);
			} else if (aktday.equals(usage.getAktdate())) {
				// Derselbe Tag
				usage.setAktRequestCount(usage.getAktRequestCount() + 1);
			} else {
				// Neuer Tag:
				usage.setAktdate(aktday);
				usage.setAktRequestCount(1);
			}
			usage.setLastUsage(System.currentTimeMillis());
		}
	}

	public static boolean shouldShowInterstitial(AlmeViaParentApplication application, int x, String text) {
		StatePositionRequest spr = AppPreferences.getStatePositionRequest(application);
		DayCount dailyUse = spr.dailyUse(application);
		DayCount interstitial = spr.interstitial(application);
		// Integer division, so x must be non-zero. For a daily use of 7 and x 3, show is 2, and
		// the result is true while fewer than 2 interstitials were counted.
		int show = dailyUse.getCount() / x;
		AppLog.debug("Show " + text + ": " +
				dailyUse + " (Akt Day Usage)> "
				+ "Hier sollten " + show
				+ " Interistials kommen, es waren " + interstitial.getCount());
		return show > interstitial.getCount();
	}

	private boolean shouldRequestStandby(Set<Long> activeChildIds) {
		StatePositionRequest spr = AppPreferences.getStatePositionRequest(getAlmeViaApp());
		HashMap<Long, StateChildPositionRequest> lastRequests = spr.requestsAsMap();
		// The first child in set order with a non-STANDBY last request decides. Children with no
		// entry or a STANDBY entry are skipped.
		for (Long childId : activeChildIds) {
			StateChildPositionRequest lastRequest = lastRequests.get(childId);
			if ((lastRequest != null) && lastRequest.getRequest() != ParentRequestEnum.STANDBY) {
				// Standby is sent only within 50000 ms after a real request.
				return System.currentTimeMillis() - lastRequest.getTime() < 50000;
			}
		}
		return false;
	}

	/**
	 * True as soon as one child has no non-STANDBY request within 75000 ms and isWithinAt does not
	 * hold for its last received data, or it has no received data.
	 */
	private boolean needsRefresh(Set<Long> activeChildIds, long time) {
		StatePositionRequest spr = AppPreferences.getStatePositionRequest(getAlmeViaApp());
		HashMap<Long, StateChildPositionRequest> lastRequests = spr.requestsAsMap();
		for (Long childId : activeChildIds) {
			StateChildPositionRequest lastRequest = lastRequests.get(childId);
			ChildDeviceData lgd = LocationCache.INSTANCE.getLastReceived(childId);
			boolean lastRecordRecent = false;
			if ((lastRequest != null) && lastRequest.getRequest() != ParentRequestEnum.STANDBY) {
				// For a request at 1000, a time of 76000 still counts as recent, but 76001 does
				// not.
				lastRecordRecent = lastRequest.getTime() + 75000 >= time;
			}
			boolean lastReceivedRecent = lgd != null
					&& DeviceTimeUtils.isWithinAt(lgd.getTimeReceived(), 75000, time);
			if (!lastReceivedRecent && !lastRecordRecent) {
				return true;
			}
		}
		return false;
	}

	private boolean needsRequest(Set<Long> childIds, ParentRequestEnum type, long time) {
		if (type == ParentRequestEnum.POSITION) {

		}
		StatePositionRequest spr = AppPreferences.getStatePositionRequest(getAlmeViaApp());
		HashMap<Long, StateChildPositionRequest> lastRequests = spr.requestsAsMap();
		for (Long childId : childIds) {
			StateChildPositionRequest lastRequest = lastRequests.get(childId);
			// Aktueller Request anders als der alte
			boolean diffRequestTp = lastRequest == null
					|| lastRequest.getRequest() != type;
			// Aktueller Request mit alter Zeit
			boolean lastRecordRecent = (lastRequest != null)
					&& (lastRequest.getRequest() == type)
					&& (lastRequest.getTime() + 55000 >= time);
			// True for the first child with no entry, an entry of another type, or a same-type
			// entry older than 55000 ms. For example, a POSITION request at 0 is repeated from
			// time 55001 on.
			if (diffRequestTp || !lastRecordRecent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets status to Retry, which makes the next requestPositions call skip its throttle checks.
	 */
	public static void markRetry() {
		PositionUpdateService.lastRequestTime.set(System.currentTimeMillis());
		PositionUpdateService.status.set(UpdateStatus.Retry);
	}

	private AbstractAlmeViaApplication getAlmeViaApp() {
		// Assumes the application object extends AbstractAlmeViaApplication; otherwise the cast
		// throws ClassCastException.
		return (AbstractAlmeViaApplication) getApplication();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// Without a paid license an ad is shown for every non-null intent, before its extras
			// are checked.
			if (!LicensePrefs.hasPaidLicense(this)) {
				startupHelper.showAd((AlmeViaParentApplication) getAlmeViaApp());
			}
			ParentRequestEnum requestTp = (ParentRequestEnum) intent.getSerializableExtra(PARAMETER_TP);
			@SuppressWarnings("unchecked")
			Set<Long> childIds = (Set<Long>) intent.getSerializableExtra(PARAMETER_CHILDS);
			// A missing or empty child set means no request, no status change and no event.
			if (childIds != null && !childIds.isEmpty()) {
				requestPositions(requestTp, childIds, new StateUpdateTask(getAlmeViaApp(), childIds, requestTp));
			}
		}
	}

	public static final String PARAMETER_TP = "POSITION_UPDATE_TYPE";
	public static final String PARAMETER_CHILDS = "POSITION_UPDATE_CHILDS";
}
