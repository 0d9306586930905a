/*
 * Asks the server to push a sound to one child device on behalf of this parent. Callers use the
 * static start method, which reads the parent id from LicensePrefs, builds the task through the
 * private constructor and runs it at once. The request is built in the constructor and reused by
 * createRequest. describeResult reports the child count captured at construction.
 */
package com.almevia.pnparent.guarding;

import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;

import json.services.param.ParentPushSoundParam;
import json.services.param.ParentPushSoundResult;

public class PushSoundTask extends RequestTask {

	/**
	 * This is read once when the task is built, so describeResult shows the count at that moment,
	 * not at reply time.
	 */
	private final int childCount;
	
	private final HttpRequest request;
	/**
	 * This is private, so start is the only way in, and the parent id lookup and execution always
	 * go together.
	 */
	private PushSoundTask(PnActivity activity, Long parentId, Long childId, ResultCallback2 callback)
	{
		super("PushAlarmTask", activity, ProgressMode.ProgressCancelable, callback, false);

		childCount = PairedDeviceManager.INSTANCE.getChildCount();
		
		ParentPushSoundParam param = new ParentPushSoundParam();

		param.setParentId(parentId);
		param.setChildId(childId);
		param.setTicket(LicensePrefs.getTicket(activity));
		request = new HttpRequest(getApplication(), ParentPushSoundResult.class, ServerEndpoint.PARENT_PUSH_SOUND, false, param, null);
	}

	public static void start(PnActivity activity, Long childId, ResultCallback2 callback)
	{
		Long parentId = LicensePrefs.getDeviceId(activity);
		PushSoundTask task = new PushSoundTask(activity, parentId, childId, callback);

		task.execute();
	}
	
	@Override
	public HttpRequest createRequest() {
		return request;
	}

	@Override
	public String describeResult(ResultWrapper result) {
		// For two paired children this gives "Childs-[2]"; the result itself is not inspected.
		return "Childs-[" + childCount + "]"; 
	}

}
