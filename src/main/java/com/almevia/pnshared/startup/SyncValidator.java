/*
 * Runs one background sync with the server and applies its answer in a fixed order.
 * validateAndApply sends a DeviceSyncJob with retry and exits the app if this device's own entry
 * demands a version update. If the state is complete-reset, it wipes preferences and the database
 * and exits. Otherwise it syncs paired devices, caches, geofences and purchases, posts a
 * completion event on the main thread and shows at most one notice dialog. run returns true only
 * when a result arrived and no exit was triggered.
 */
package com.almevia.pnshared.startup;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import app.log.AppLog;
import com.medicgeo.app.R;
import com.almevia.dialog.ConfirmOkDialogMaker;
import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.application.ExitCommand;
import com.almevia.pnshared.database.DatabaseLifecycle;
import com.almevia.pnshared.database.GeofenceDao;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;
import com.almevia.pnshared.event.ValidationCompletedEvent;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.request.ResultWrapper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import json.domain.enums.ValidateState;
import json.services.domain.ChildGeofence;
import json.services.domain.DeviceInfo;
import json.services.domain.ProductsToUpdate;
import json.services.param.RegisterValidateResult;

/**
 * Requests the server for a validation and analyses result if it is ok. Runs in background and
 * displays result in foreground!
 */
class SyncValidator {

    private final AbstractAlmeViaApplication application;
    private final String pushId;
    private final boolean hasChildProfiles;
    /**
     * The only construction path, create, passes false, so syncs started here never ask for quick
     * locate.
     */
    private final boolean quickLocate;

    private SyncValidator(AbstractAlmeViaApplication application,
            boolean quickLocate, boolean hasChildProfiles, String pushId) {
        this.application = application;
        this.quickLocate = quickLocate;
        this.hasChildProfiles = hasChildProfiles;
        this.pushId = pushId;
    }

    public static SyncValidator create(Application application) {
        AbstractAlmeViaApplication almeviaApplication =
                (AbstractAlmeViaApplication) application;
        boolean hasChildProfiles = PairedDeviceManager.INSTANCE.hasChildren();
        // The push id is read once at creation and sent with the request.
        String pushId = GcmRegistrar.getRegistrationId(application.getApplicationContext());
        return new SyncValidator(almeviaApplication, false, hasChildProfiles, pushId);
    }

    /**
     * Looks for current device in ProductsToUpdate list and returns state which applies
     * to current device. Technically there should only be one.
     */
    private ProductsToUpdate findOwnUpdate(
            AbstractAlmeViaApplication application, RegisterValidateResult validateResponse) {
        // Returns the first entry that passes the id check and is not a child, or null when the
        // list is null or nothing qualifies.
        ProductsToUpdate[] productsToUpdate = validateResponse.getProductsToUpdate();
        if(productsToUpdate != null) {
            for(ProductsToUpdate oneProduct : productsToUpdate) {
                if(oneProduct.getId() == LicensePrefs.getDeviceId(application)
                        && ! oneProduct.isChild()) {
                    return oneProduct;
                }
            }
        }
        return null;
    }

    private void showMessage(ExitCommand command) {
        // Every server-driven exit in this class goes through here with the flag set to true.
        application.exit(command, true);
    }

    private void collectDevices(
            DeviceInfo[] deviceInfos, HashMap<Long, PairedDevice> devices, boolean isChild) {
        if (deviceInfos != null) {
            for (DeviceInfo info : deviceInfos) {
                // Entries are keyed by device id, so a later entry replaces an earlier one. Peers
                // are collected after device infos, so a peer wins over a child with the same id.
                devices.put(info.getId(), new PairedDevice(info, isChild));
            }
        }
    }

    private void saveGeofences(RegisterValidateResult data) {
        GeofenceDao dao = new GeofenceDao(application);
        dao.open();
        // Every stored zone is deleted before inserting, so the table mirrors the response; a null
        // geofence list leaves the table empty.
        dao.deleteAll();
        if (data.getGeofences() != null) {
            for (ChildGeofence geofence : data.getGeofences()) {
                dao.insert(geofence);
            }
            AppLog.debug("Zones saved: " + data.getGeofences().length);
        }
        dao.close();
    }

    private boolean handleResultState(Context context, RegisterValidateResult data) {
        // Returns true only for COMPLETE_RESET. OK syncs devices and returns false, and any other
        // state changes nothing and returns false.
        ValidateState result = data.convertResult();
        if (result == ValidateState.OK) {
            HashMap<Long, PairedDevice> devices = new HashMap<Long, PairedDevice>();
            collectDevices(data.getDeviceInfos(), devices, true);
            collectDevices(data.getPeers(), devices, false);
            LicensePrefs.saveDeviceName(context, data.getName());
            // A null, blank or whitespace-only ticket keeps the stored one; otherwise the trimmed
            // value replaces it.
            if (data.getTicket() != null && data.getTicket().trim().length() > 0) {
                LicensePrefs.saveTicket(context, data.getTicket().trim());
            }
            // The map holds children and peers together, each flagged by the isChild argument
            // given to collectDevices.
            PairedDeviceManager.INSTANCE.syncDevices(context, devices);
            return false;
        } else if (result == ValidateState.COMPLETE_RESET) {
            AppLog.warn("Complete-Reset");
            // Preferences are cleared before the database is torn down; the caller then exits.
            LicensePrefs.clearPreferences(context);
            DatabaseLifecycle.tearDown(context);
            return true;
        }
        return false;
    }

    private boolean validateAndApply() {
        ResultWrapper<RegisterValidateResult> result =
                new DeviceSyncJob(application, pushId, quickLocate).executeWithRetry();
        // Without a result nothing is changed and false is returned.
        if (result.hasResult()) {
            RegisterValidateResult data = result.getResult();
            ProductsToUpdate ownProductUpdate = findOwnUpdate(application, data);
            // An own entry with exactly 0 remaining days, or marked removed or stopped, forces an
            // update exit. With 3 days left only the notice further down is shown. Negative days
            // cause neither the exit nor the own notice.
            if (ownProductUpdate != null && (ownProductUpdate.getRemainingDays() == 0
                    || ownProductUpdate.isWasRemovedOrStopped())) {
                LicensePrefs.saveVersionOutdated(application, true);
                showMessage(ExitCommand.ofReason(ExitReason.PocknannyVersionUpdateNecessary,
                        "Validate-Wrong-Version"));
                return false;
            }
            // version seems to be up-to-date
            LicensePrefs.saveVersionOutdated(application, false);
            // 0. if server wants us to exit now, just show dialog, kill application
            boolean serverCompleteReset = handleResultState((Context) application, data);
            if (serverCompleteReset) {
                // The cache registry is initialised again for the wiped application before the
                // exit.
                StartupTasks.initBilling(application);
                showMessage(ExitCommand.ofReason(ExitReason.Complete_Reset,
                        "OnValidate-Background"));
                return false;
            }
            // 1. state of all childs provided: geofences
            StartupTasks.applyValidationData(application, data);
            // Locations and geofences are written before the event is posted, so its listeners see
            // the new data.
            saveGeofences(data);
            // Posted before products are saved and purchases started, so listeners may run before
            // those are updated.
            notifyMainThread();
            // 2. all purchases
            LicensePrefs.saveProducts(application, data.getProducts());
            StartupTasks.startPurchases(application, data);
            // 3. messages from server
            if (data.getMessage() != null && data.getMessage().trim().length() > 0) {
                ConfirmOkDialogMaker dialogMaker = new ConfirmOkDialogMaker(data.getMessage());
                application.showDialog(dialogMaker);
                // 4. file-date expiration
            } else if (ownProductUpdate != null && ownProductUpdate.getRemainingDays() > 0) {
                // Example: 3 remaining days formats the notice with 3.
                String message = application.getString(R.string.important_notice_version_outdated,
                        ownProductUpdate.getRemainingDays());
                ConfirmOkDialogMaker dialogMaker = new ConfirmOkDialogMaker(message);
                application.showDialog(dialogMaker);
                // X. child-file date expiration
            } else {
                // search for childs which have expiring files, or a stoppend service
                ProductsToUpdate[] allUpdates = data.getProductsToUpdate();
                if (allUpdates != null) {
                    Map<Long, Date> childsWithExpiringVersion = new HashMap<Long, Date>();
                    boolean sayInvalid = false;
                    for (ProductsToUpdate oneUpdate : allUpdates) {
                        // 5. unknown childs version outdated due to removed subscription
                        if (oneUpdate.isChild() && oneUpdate.isWasRemovedOrStopped()) {
                            // Any removed or stopped child sets this flag, and its notice then
                            // replaces the expiring-children notice entirely.
                            sayInvalid = true;
                            // 6. unknown childs version outdated due to file date
                        }
                        if (oneUpdate.isChild() && !oneUpdate.isWasRemovedOrStopped()
                                && oneUpdate.getRemainingDays() > 0) {
                            // Children with positive days are keyed by id, so a repeated id keeps
                            // the last date; only the names end up in the message.
                            childsWithExpiringVersion.put(oneUpdate.getId(), oneUpdate.getExpirationDate());
                        }
                    }
                    if (sayInvalid) {
                        String message = application.getString(
                                R.string.important_notice_child_version_outdated_unpaired);
                        ConfirmOkDialogMaker dialogMaker = new ConfirmOkDialogMaker(message);
                        application.showDialog(dialogMaker);
                    } else if (!childsWithExpiringVersion.isEmpty()) {
                        String names = "";
                        // Names are joined with single spaces in HashMap order, so names X and Y
                        // become "X Y" or "Y X" after trim.
                        for (long deviceId : childsWithExpiringVersion.keySet()) {
                            names = names + PairedDeviceManager.INSTANCE
                                    .getDeviceName(deviceId) + " ";
                        }
                        String message = application.getString(
                                R.string.important_notice_child_version_outdated, names.trim());
                        ConfirmOkDialogMaker dialogMaker = new ConfirmOkDialogMaker(message);
                        application.showDialog(dialogMaker);
                    }
                }
            }
            // Returned even when a dialog was shown; only the early exits and a missing result
            // give false.
            return true;
        }
        return false;
    }

    /**
     * Posts a refresh event on the main thread.
     */
    private void notifyMainThread() {
        // The bus post happens on the main looper, whatever thread validateAndApply runs on.
        new Handler(application.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new ValidationCompletedEvent());
            }
        });
    }

    /**
     * Run Background-Validation now.
     * @return True if successfull.
     */
    boolean run() {
        return validateAndApply();
    }
}
