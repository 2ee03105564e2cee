/*
 * Runs once when the Android process starts: it publishes the Application in a static field, hands
 * it to the settings and audio singletons, sets up billing, then initializes Firebase Remote
 * Config. Remote Config gets a zero minimum fetch interval, defaults read from an XML resource,
 * and a fetch whose result is activated only if every earlier step of the chain succeeds. The
 * static getters read fields that only onCreate fills, so calling them before onCreate throws an
 * UninitializedPropertyAccessException rather than returning null.
 */
package com.jalbevex.listeningdevice;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import app.billing.BillingStore;
import app.billing.BillingSystem;

import com.google.firebase.remoteconfig.ActivateContinuation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.SetConfigSettingsCallable;

import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.internal.ConfigContainer;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import l1.r_2;

import com.google.firebase.FirebaseApp;

import app.audio.AudioController;
import app.settings.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import s1.m_2;

public final class App extends Application {
    /**
     * Null until onCreate assigns it; getAppContext turns that null into an exception.
     */
    public static App instance;
    public static BillingStore billingRepository;
    public static BillingSystem configStore;

    /**
     * Returns the application context, not the Application itself; any caller that runs before
     * onCreate gets an UninitializedPropertyAccessException.
     */
    public static final Context getAppContext() {
        Application application = instance;
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        } else {
            Context context = application.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "application.applicationContext");
            return context;
        }
    }

    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls so getAppContext already works for everything
        // below.
        instance = this;
        AppSettings.instance.follow(this);
        AudioController.INSTANCE.follow(this);
        billingRepository = BillingStore.INSTANCE;
        BillingSystem system = new BillingSystem();
        Intrinsics.checkNotNullParameter(system, "<set-?>");
        configStore = system;
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Zero means cached fetched values never count as fresh enough to skip a backend fetch.
        settingsBuilder.minimumFetchInterval = 0L;
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(settingsBuilder, null);
        // Applies the settings as a task on the Remote Config executor; this call returns without
        // waiting for it.
        Tasks.call(remoteConfig.executor, new SetConfigSettingsCallable(remoteConfig, settings));
        Context context = remoteConfig.context;
        // Gathers key to value strings from the defaults XML; a repeated key keeps the value put
        // last.
        HashMap defaultsMap = new HashMap<>();
        // Reads the key/value entries of the defaults XML into the map
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parser = resources.getXml(R.xml.remote_config_defaults);
                // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and
                // 4 TEXT.
                int eventType = parser.getEventType();
                String tagName = null;
                String key = null;
                String value = null;

                // For <entry><key>k</key><value>v</value></entry> the loop sets tagName to key,
                // takes text k, clears tagName on </key>, does the same for v, and on </entry>
                // puts k to v.
                while (eventType != 1) {
                    switch (eventType) {
                        case 2:
                            tagName = parser.getName();
                            break;
                        // A closing entry tag commits the pair only if both key and value text
                        // were seen, then resets both so a half-filled entry cannot leak into the
                        // next one.
                        case 3:
                            if (parser.getName().equals("entry")) {
                                if (key != null && value != null) {
                                    defaultsMap.put(key, value);
                                } else {
                                    Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                                }

                                key = null;
                                value = null;
                            }
                            // Cleared on every end tag so text that follows a closing tag is not
                            // read as a key or value.
                            tagName = null;
                            break;
                        case 4:
                            // Text that is not inside an open tag is ignored.
                            if (tagName == null) {
                                break;
                            }

                            int tagIndex = -1;
                            // The hash only narrows the choice; the equals check decides, so
                            // tagIndex stays -1 for any other tag name.
                            switch (tagName.hashCode()) {
                                case 106079:
                                    if (tagName.equals("key")) {
                                        tagIndex = 0;
                                    }
                                    break;
                                case 111972721:
                                    if (tagName.equals("value")) {
                                        tagIndex = 1;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // -1 logs a warning and drops the text; 0 fills key and 1 fills value,
                            // a second one inside the same entry overwriting the first.
                            if (tagIndex != 0) {
                                if (tagIndex != 1) {
                                    Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                } else {
                                    value = parser.getText();
                                }
                            } else {
                                key = parser.getText();
                            }
                            break;
                        default:
                            break;
                    }

                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        // Wraps the map as a ConfigContainer stamped with the library's defaults fetch time and
        // empty extras; a JSONException logs and leaves the block without caching anything.
        applyDefaults: {
            ConfigContainer defaults;
            try {
                Date fetchTime = ConfigContainer.DEFAULTS_FETCH_TIME;
                JSONArray emptyArray = new JSONArray();
                JSONObject emptyObject = new JSONObject();
                JSONObject configs = new JSONObject(defaultsMap);
                defaults = new ConfigContainer(configs, fetchTime, emptyArray, emptyObject);
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                Tasks.forResult(null);
                break applyDefaults;
            }
            // Stores the defaults in Remote Config's defaults cache, followed by a continuation
            // that runs only if the put succeeds.
            remoteConfig.defaultConfigsCache.put(defaults).onSuccessTask(r_2.m);
        }

        ConfigFetchHandler fetcher = remoteConfig.fetchHandler;
        // Reads the stored minimum fetch interval, falling back to the library default, and passes
        // it into the fetch step.
        long minimumFetchInterval = fetcher.frcMetadata.frcMetadata.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
        // Loads the fetched cache, fetches on the fetcher executor, then runs two success-only
        // steps, the last activating the config on the Remote Config executor; a failure anywhere
        // skips activation.
        fetcher.fetchedConfigsCache.get().continueWithTask(fetcher.executor, new m_2(fetcher, minimumFetchInterval)).onSuccessTask(j1.b_2.g).onSuccessTask(remoteConfig.executor ,new ActivateContinuation(remoteConfig, 0));
    }

    /**
     * Same rule as getAppContext: throws UninitializedPropertyAccessException while onCreate has
     * not yet set the field.
     */
    public static final BillingStore getBillingRepository() {
        BillingStore repository = billingRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingRepository");
            throw null;
        } else {
            return repository;
        }
    }
}
