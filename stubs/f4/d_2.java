package f4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/** Stand-in for Remote Config's ConfigContainer: key/value configs with their fetch time. */
public class d_2 {
    /** Fetch time given to defaults, which were never fetched. */
    public static final Date f = new Date(0L);
    public final JSONObject configs;
    public final Date fetchTime;
    /** The container as stored: configs, fetch time, experiments and personalization. */
    public final JSONObject json = new JSONObject();

    public d_2(JSONObject configs, Date fetchTime, JSONArray abtExperiments, JSONObject personalization) throws JSONException {
        this.configs = configs;
        this.fetchTime = fetchTime;
        json.put("configs_key", configs);
        json.put("fetch_time_key", fetchTime.getTime());
        json.put("abt_experiments_key", abtExperiments);
        json.put("personalization_metadata_key", personalization);
    }
}
