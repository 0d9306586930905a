/*
 * Reports a product list to the server along with the parent's ticket and device id. The request
 * is built once in the constructor and returned unchanged by createRequest, and the caller's
 * ResultCallback2 is passed on to RequestTask.
 */
package com.almevia.pnparent.guarding;

import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultCallback2;

import json.services.domain.ProductList;
import json.services.param.ParentUpdatePurchasesParam;
import json.services.param.ParentUpdatePurchasesResult;

public class PlayPurchasesUpdateTask extends RequestTask{

	private final HttpRequest request;
	
	public PlayPurchasesUpdateTask(AbstractAlmeViaApplication app, ProductList productList, ResultCallback2 callback) {
		// Built from the application rather than an activity, so no ProgressMode is given.
		super("ParentSyncPlayPurchasesTask", app, callback, true);
		
		ParentUpdatePurchasesParam param = new ParentUpdatePurchasesParam();
		
		param.setProductList(productList);
		param.setTicket(LicensePrefs.getTicket(app));
		param.setParentId(LicensePrefs.getDeviceId(app));
		
		// The reply is read into ParentUpdatePurchasesResult, so this type must match what
		// PARENT_UPDATE_PRODUCTS returns.
		request = new HttpRequest(app, ParentUpdatePurchasesResult.class, ServerEndpoint.PARENT_UPDATE_PRODUCTS, false, param, null);
	}

	@Override
	public HttpRequest createRequest() {
		return request;
	}

}
