/*
 * Represents one cached location row: child id, receive time, rounded accuracy and the
 * ChildDeviceData serialized as JSON. Static helpers convert between the object and its JSON
 * through the shared JsonMapper.
 */
package com.almevia.pnparent.cache;

import com.fasterxml.jackson.core.JsonProcessingException;

import com.almevia.pnshared.helpers.JsonMapper;

import json.services.domain.ChildDeviceData;
import app.log.AppLog;

public class LocationCacheEntry {
    private long childId;
    private long time;
    
    private String json;
    
    private int accuracy;

    /**
     * Returns null for null content or when serialization fails; the failure is logged, not
     * thrown.
     */
    public static String toJson(ChildDeviceData content){
        String json = null;
        if(content != null){
            try {
                json = JsonMapper.getMapper().writeValueAsString(content);
            } catch (JsonProcessingException e) {
                AppLog.error("Fehler beim Laden", e);
            }
        }

        return json;
    }
    
    /**
     * Catches every exception, so malformed or mismatched JSON yields null after logging.
     */
    public static ChildDeviceData fromJson(String json){

        if(json != null) {

            try{
                return JsonMapper.getMapper().readValue(json, ChildDeviceData.class);

            } catch (Exception e) {
                AppLog.error("Fehler beim Parsen", e);
            }

        }

        return null;
    }

    /**
     * Parses the stored JSON on each call, so every call builds a new object, or returns null.
     */
    public ChildDeviceData getData() {
        return fromJson(this.json);
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }


    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
