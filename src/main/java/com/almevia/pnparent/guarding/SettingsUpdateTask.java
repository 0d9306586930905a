/*
 * Sends the caller's settings param to the server after stamping it with the ticket and device id.
 * The request is built once and returned by createRequest.
 */
package com.almevia.pnparent.guarding;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultCallback2;

import json.services.param.ParentSettingsParam;
import json.services.param.ParentSettingsResult;

public class SettingsUpdateTask extends RequestTask {

	private final HttpRequest request;
	
	public SettingsUpdateTask(AbstractAlmeViaApplication app, ParentSettingsParam param, Long nannyId, ResultCallback2 callback) {
		super("SetSettingsTask", app, callback, true);
		
		// The caller's param object is changed in place, and any ticket or parent id it already
		// held is overwritten.
		param.setTicket(LicensePrefs.getTicket(app));
		param.setParentId(LicensePrefs.getDeviceId(app));
		
		request = new HttpRequest(app, ParentSettingsResult.class, ServerEndpoint.PARENT_SETTINGS, false, param, null);
	}

	@Override
	public HttpRequest createRequest() {
		return request;
	}

}
