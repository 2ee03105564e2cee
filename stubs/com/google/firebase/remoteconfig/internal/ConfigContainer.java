package com.google.firebase.remoteconfig.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/** Stand-in for Remote Config's ConfigContainer: key/value configs with their fetch time. */
public class ConfigContainer {
    /** Fetch time given to defaults, which were never fetched. */
    public static final Date DEFAULTS_FETCH_TIME = new Date(0L);
    public final JSONObject configsJson;
    public final Date fetchTime;
    /** The container as stored: configs, fetch time, experiments and personalization. */
    public final JSONObject containerJson = new JSONObject();

    public ConfigContainer(JSONObject configsJson, Date fetchTime, JSONArray abtExperiments, JSONObject personalization) throws JSONException {
        this.configsJson = configsJson;
        this.fetchTime = fetchTime;
        containerJson.put("configs_key", configsJson);
        containerJson.put("fetch_time_key", fetchTime.getTime());
        containerJson.put("abt_experiments_key", abtExperiments);
        containerJson.put("personalization_metadata_key", personalization);
    }
}
