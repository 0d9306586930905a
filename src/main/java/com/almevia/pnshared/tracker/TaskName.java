/*
 * Names that AnalyticsHelper.sendTaskEvent sends as timing variable names.
 */
package com.almevia.pnshared.tracker;

public enum TaskName {
    DatabaseCleanup,
    PushVerarbeitung,
    GcmRegisterOk,
    GcmRegisterFailed,
    DeviceSyncTask,
    ValidationIntent,
    ParentUpdateStateTask
}
