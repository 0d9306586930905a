/*
 * Per-child entry of the position-request state, holding a child id, a ParentRequestEnum and a
 * time value. StatePositionRequest.requestsAsMap keys these entries by childId, so entries that
 * share an id collapse to the last one.
 */
package json.services.param;

import json.domain.enums.ParentRequestEnum;

public class StateChildPositionRequest
{
	private long childId;
	private ParentRequestEnum request;
	private long time;

	public long getChildId() {
		return childId;
	}

	public ParentRequestEnum getRequest() {
		return request;
	}

	public long getTime() {
		return time;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public void setRequest(ParentRequestEnum request) {
		this.request = request;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
