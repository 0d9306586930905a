/*
 * Fetches the current state of the given children from the server in the background and refreshes
 * local caches from the reply. The constructor fills a ParentUpdateStateParam. createResult adds
 * history states when a history subscription exists and runs the request synchronously. It then
 * records the offset to the server clock and feeds child locations to LocationCache and history
 * sets to HistoryCache before posting a LocationStoreUpdatedEvent. A reply without a result is
 * only logged.
 */
package com.almevia.pnparent.guarding;

import com.almevia.pnparent.cache.HistoryCache;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.event.LocationStoreUpdatedEvent;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.BackgroundRequest;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ResultWrapper;

import java.util.ArrayList;
import java.util.Set;

import json.domain.enums.ParentRequestEnum;
import json.services.domain.ChildDataControlKombi;
import json.services.domain.ParentHistoryState;
import json.services.param.ParentUpdateStateParam;
import json.services.param.ParentUpdateStateResult;

import app.log.AppLog;

public class StateUpdateTask extends BackgroundRequest {

	private final long parentId;
	private final ParentUpdateStateParam param;
	private final ParentRequestEnum requestType;

	/**
	 * childIds is a raw Set passed straight into the param; requestType is also given, in lower
	 * case, as the last HttpRequest argument.
	 */
	public StateUpdateTask(AbstractAlmeViaApplication application, Set childIds, ParentRequestEnum requestType) {
		super("ParentUpdateStateTask", application, false);

		this.requestType = requestType;
		this.parentId = LicensePrefs.getDeviceId(application);

		param = new ParentUpdateStateParam();

		param.setChilds(childIds);
		param.setTicket(LicensePrefs.getTicket(application));
		param.setParentId(parentId);
		param.setParentRequest(requestType);
		param.setLookupAddress(false);

	}

	/**
	 * Called from createResult rather than the constructor, so the history states are read when
	 * the request actually runs.
	 */
	private void attachHistoryState() {

		if (LicensePrefs.hasHistorySubscription(getApplication())) {
			ParentHistoryState[] states = HistoryCache.INSTANCE.getStates();
			param.setParentHistoryState(states);
		}

	}

	@Override
	public ResultWrapper createResult() {
		attachHistoryState();
		HttpRequest request = new HttpRequest(getApplication(), ParentUpdateStateResult.class, ServerEndpoint.PARENT_UPDATE, false, param, requestType.name().toLowerCase());
		long before = System.currentTimeMillis();
		ResultWrapper result =  request.execute(getApplication());
		long after = System.currentTimeMillis();
		// The midpoint of the round trip stands in for when the server read its clock. For
		// example, before 1000 and after 1400 give a middle of 1200, and a server time of 1500
		// saves an offset of 300 ms.
		long middle = (after+before)/2;

		if (result.hasResult()) {
			// calculate difference to server time
			LicensePrefs.saveServerTime(getApplication(), ((ParentUpdateStateResult)result.getResult()).getServertime()-middle, ((ParentUpdateStateResult)result.getResult()).getServertime());

			ArrayList list = new ArrayList();
			ChildDataControlKombi[] data = ((ParentUpdateStateResult)result.getResult()).getState();
			// Each combined entry is converted with toData; an empty state array gives an empty
			// list, which is still handed to LocationCache.
			for (ChildDataControlKombi kombi : data) {
				list.add(kombi.toData());
			}
			LocationCache.INSTANCE.updateLocations(list, getApplication());
			HistoryCache.INSTANCE.updateHistories(((ParentUpdateStateResult)result.getResult()).getHistorySets(), getApplication());
			// The event is posted only after both caches are updated, so listeners read the new
			// data.
			postResult(getApplication(), new LocationStoreUpdatedEvent());
		} else {
			AppLog.d("Fehler " + result.getExtra() + ", Reason=" + result.getReason(), result.getThrowable());
		}

		return result;
	}

	@Override
	public String describeResult(ResultWrapper result) {
		// Uses the enum constant's name plus an underscore, not the lower-case form sent with the
		// request.
		return requestType.name() + "_";
	}

}
