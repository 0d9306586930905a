/*
 * Collects the inputs for one state request: a ticket, a parent ID, a raw set of children, a
 * ParentRequestEnum value, an array of ParentHistoryState entries and a lookupAddress flag. All
 * fields are independent and unchecked. The set, enum and array start null, while parentId starts
 * at 0 and lookupAddress at false.
 */
package json.services.param;

import java.util.Arrays;
import java.util.Set;

import json.domain.enums.ParentRequestEnum;
import json.services.domain.ParentHistoryState;

public class ParentUpdateStateParam {

	private String ticket;
	private long parentId;
	/**
	 * Raw Set, so the element type is not checked at compile time and readers must cast elements
	 * to whatever type the producer stored.
	 */
	private Set childs;
	private ParentRequestEnum parentRequest;
	/**
	 * Stored and returned as the same array reference, so element changes a caller makes after
	 * setting it are visible here.
	 */
	private ParentHistoryState[] parentHistoryState;
	private boolean lookupAddress;

	public Set getChilds() {
		return childs;
	}

	public ParentHistoryState[] getParentHistoryState() {
		return parentHistoryState;
	}

	public long getParentId() {
		return parentId;
	}

	public ParentRequestEnum getParentRequest() {
		return parentRequest;
	}

	public String getTicket() {
		return ticket;
	}

	public boolean isLookupAddress() {
		return lookupAddress;
	}

	public void setChilds(Set childs) {
		this.childs = childs;
	}

	public void setLookupAddress(boolean lookupAddress) {
		this.lookupAddress = lookupAddress;
	}

	public void setParentHistoryState(ParentHistoryState[] parentHistoryState) {
		this.parentHistoryState = parentHistoryState;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setParentRequest(ParentRequestEnum parentRequest) {
		this.parentRequest = parentRequest;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

        @Override
        public String toString() {
            return "ParentUpdateStateParam{" +
                    "ticket='" + ticket + '\'' +
                    ", parentId=" + parentId +
                    ", childs=" + childs +
                    ", parentRequest=" + parentRequest +
                    ", parentHistoryState=" + Arrays.toString(parentHistoryState) +
                    ", lookupAddress=" + lookupAddress +
                    '}';
        }
}
