/*
 * Asks the server to pair a child device with this parent, using the stored device ID and ticket.
 * On an OK state it records the child in the local paired-device store and announces the change on
 * the event bus. The photo is not sent; it is only saved locally with the child.
 */
package com.almevia.pnshared.task.register;

import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.PairedDevicesChangedEvent;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.helpers.ServerEndpoint;
import com.almevia.pnshared.request.HttpRequest;
import com.almevia.pnshared.request.ProgressMode;
import com.almevia.pnshared.request.RequestTask;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultWrapper;

import java.util.HashSet;

import json.domain.enums.DeviceOS;
import json.domain.enums.RegisterPairingState;
import json.services.param.RegisterPairParam;
import json.services.param.RegisterPairResult;

public class RequestPairingTask extends RequestTask {

    private final HttpRequest request;
    private final Long childId;
	private final byte[] photo;
	/**
	 * Counted at construction, before any device is added, so describeResult reports the count
	 * from before this pairing.
	 */
	private final int childCount;

	public RequestPairingTask(PnActivity activity, Long childId, String pairName, byte[] photo, boolean hasPairedDevices, ResultCallback2 callback) {
        super("RequestParingTask", activity, ProgressMode.ProgressCancelable, callback, false);

        this.childId = childId;
        this.photo = photo;
        childCount = PairedDeviceManager.INSTANCE.getChildCount();

        RegisterPairParam pr = new RegisterPairParam();
		pr.setParentId(LicensePrefs.getDeviceId(activity));
		pr.setChildId(childId);
		pr.setName(pairName);
		pr.setTicket(LicensePrefs.getTicket(activity));
		request = new HttpRequest(getApplication(), RegisterPairResult.class, ServerEndpoint.PARENT_PAIR, false, pr, null);
	}

	@Override
	public HttpRequest createRequest() {
		return request;
	}

    @Override
    public String describeResult(ResultWrapper result) {
    	return "Childs-[" + childCount + "]";
    }

	@Override
	protected void onResult(ResultWrapper result) {
        if (result.hasResult()) {
            RegisterPairResult resultValues = (RegisterPairResult) result.getResult();
            // Only the OK state writes anything; other states and results without a value go
            // straight to the base handler.
            if (resultValues.convertResult() == RegisterPairingState.OK) {
            	// Add to database.
            	PairedDevice paired = new PairedDevice();
            	paired.setId(childId);
            	paired.setName(resultValues.getChild().getName());
            	// Enum.valueOf needs the server's operating-system string to match a DeviceOS
            	// constant name exactly; any other string throws IllegalArgumentException.
            	paired.setDeviceOS(DeviceOS.valueOf(resultValues.getChild().getOperatingSystem()));
            	paired.setChild(true);
            	paired.setPeers(new HashSet<Long>());
            	paired.setPushId(resultValues.getChild().getPushId());
            	// The photo bytes passed to the constructor are stored in the photo field.
            	paired.setPhoto(photo);
            	PairedDeviceManager.INSTANCE.addDevice(getApplication(), paired);
                // Posted after addDevice so listeners that read the store see the new child.
                BusProvider.getInstance().post(new PairedDevicesChangedEvent());
            }
        }
        // Runs for every result, passing it on to the base class.
        super.onResult(result);
	}

}
