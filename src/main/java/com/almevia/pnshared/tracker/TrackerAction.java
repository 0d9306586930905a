/*
 * Names that AnalyticsHelper.sendActionEvent sends as event actions; a null action is sent as
 * "NoAction".
 */
package com.almevia.pnshared.tracker;

public enum TrackerAction {
    Push,
    Startup,
    Exit,
    Update,
    GcmRegisterFailed,
    GcmReNewRegId,
    RegisterFailed,
    UnPairFailed,
    UpdateProductsFailed,
    Md5Fehler,
    IaB_Failed,
    IaB_OK,
    IaB_Setup,
    IaB_ProductCheck,
    IaB_Cancel,
    ChildPingSend,
    Ad_Banner,
    Ad_Inter
}
