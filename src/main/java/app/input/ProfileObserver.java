/*
 * Gathers many unrelated callbacks in one class: each constructor stores a target object with a
 * kind code, and each interface method casts the target back and, where it serves more than one
 * case, uses the code to choose its work. These callbacks turn input-method content commits into
 * receive-content calls on a view, and push LiveData changes into the shared audio options, the
 * recorder and several fragments. They also set subscription flags from a purchase query and run
 * event transport work: uploading gzip-compressed JSON log batches over HTTP, cleaning the event
 * store, resetting or loading client metrics, scheduling contexts and grouping cursor rows into a
 * map. Each method casts the target to the type it expects, so an instance must only be used for
 * the callback that matches the constructor that built it.
 */
package app.input;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import android.database.Cursor;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.customViews.NoiseLevelView;

import app.audio.AudioController;
import app.audio.NoiseRecorder;
import app.billing.BillingStore;
import app.billing.BillingSystem;
import app.billing.ProductEntry;
import app.profile.AudioProfile;
import app.profile.HearingSettings;
import app.profile.ProfileStore;
import app.recording.AppServices;
import app.recording.PetralexRecorder;
import app.screens.DectoneFragment;
import app.screens.MyProfilesFragment;
import app.settings.NoProfileFragment;
import app.viewmodel.SharedViewModel;
import kotlin.jvm.internal.Intrinsics;
import pager.ProfilePageFragment;
import pager.ProfilePagerAdapter;
import purchase.PurchaseFragment;
import settings.SettingsFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;

import j1.CctTransportBackend;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import r1.Uploader;
import r1.WorkInitializer;

import s1.SQLiteEventStore;

import u3.JsonDataEncoder;
import u3.JsonDataEncoderBuilder;
import u3.JsonValueObjectEncoderContext;

import app.logging.DebugLog;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ProfileObserver implements InputConnectionCompat.OnCommitContentListener, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, SuccessContinuation, Observer, NoiseRecorder.NoiseListener, PurchasesResponseListener {
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;
    /**
     * The object the callback acts on; the constructor fixes its type, and the matching method
     * casts it back to that type.
     */
    public final Object target;

    /**
     * Called as a critical section or store function. Kind 2 cleans the event store and returns
     * what cleanUp gives. Kind 3 resets the metrics of the uploader's client health store. Kind 4
     * returns the loaded client metrics. Any other kind, which means 5 from the WorkInitializer
     * constructor, schedules the active contexts and returns null.
     */
    @Override
    public Object execute() {
        switch (this.kind) {
            case 2:
                return ((EventStore) this.target).cleanUp();
            case 3:
                ((Uploader) this.target).clientHealthMetricsStore.resetClientMetrics();
                return null;
            case 4:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            default:
                WorkInitializer k = (WorkInitializer) this.target;
                // Asks the scheduler once for each context the store reports as active, passing 1
                // each time.
                for (TransportContext n : k.store.loadActiveContexts()) {
                    k.scheduler.schedule(n, 1);
                }
                return null;
        }
    }

    /**
     * Kind 1 sends one upload request and returns its HttpResponse. Every other kind, 8 included,
     * reads cursor rows into the target map. A throwable from either path is rethrown unchanged
     * through sneakyThrow, so checked exceptions such as IOException escape even though apply
     * declares none.
     */
    @Override
    public Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 1:
                    CctTransportBackend backend = (CctTransportBackend) this.target;
                    CctTransportBackend.HttpRequest request = (CctTransportBackend.HttpRequest) obj;
                    Objects.requireNonNull(backend);
                    DebugLog.logInfo("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is a fixed 30000 ms, while the read timeout comes from
                    // the backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed by the connection itself; the 301, 302 and 307
                    // cases below hand the Location back to the caller instead.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    // The body written below is compressed with gzip, and gzip is also accepted in
                    // the response, which is why the response encoding is checked before reading.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str = request.apiKey;
                    // The API key header is sent only when the request carries a key.
                    if (str != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
                    }
                    try {
                        // Opening the output stream is the point where the connection is made, so
                        // connect failures surface here and are caught at the bottom of this try.
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                DataEncoder encoder = backend.dataEncoder;
                                BatchedLogRequest batch = request.requestBody;
                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                                JsonDataEncoder jsonEncoder = (JsonDataEncoder) encoder;
                                JsonDataEncoderBuilder config = jsonEncoder.builder;
                                // Builds the JSON writer from the encoder's builder settings. This
                                // needs backend.dataEncoder to be a JsonDataEncoder, or the cast
                                // above throws.
                                JsonValueObjectEncoderContext encoderContext = new JsonValueObjectEncoderContext(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                                encoderContext.add(batch, false);
                                // Closing the context finishes the JSON, and the flush pushes the
                                // buffered characters into the gzip stream before that stream is
                                // closed and writes its trailer.
                                encoderContext.close();
                                encoderContext.jsonWriter.flush();
                            } catch (Throwable th) {
                                try {
                                    gZIPOutputStream.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                                throw th;
                            }
                            gZIPOutputStream.close();
                        } catch (Throwable th3) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable th4) {
                                    th3.addSuppressed(th4);
                                }
                            }
                            throw th3;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        DebugLog.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctTransportBackend.HttpResponse(500, null, 0L);
                    } catch (EncodingException | IOException e2) {
                        DebugLog.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                        return new CctTransportBackend.HttpResponse(400, null, 0L);
                    }
                    // Failures from here on are not caught locally and leave through sneakyThrow.
                    int responseCode = httpURLConnection.getResponseCode();
                    DebugLog.logInfo("CctTransportBackend", "Status Code: %d", responseCode);
                    DebugLog.logDebug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    DebugLog.logDebug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // For example, a 307 with a Location header gives HttpResponse(307, that URL,
                    // 0).
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new CctTransportBackend.HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                    }
                    // Any other non-200 code, such as 404 or 503, is returned with no URL and a
                    // wait of 0, and the body is left unread.
                    if (responseCode != 200) {
                        return new CctTransportBackend.HttpResponse(responseCode, null, 0L);
                    }
                    InputStream inputStream = httpURLConnection.getInputStream();
                    CctTransportBackend.HttpResponse response;
                    try {
                        InputStream responseStream;
                        // The body is unzipped only when the server declares gzip; otherwise the
                        // raw stream is read.
                        if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                            responseStream = new GZIPInputStream(inputStream);
                        } else {
                            responseStream = inputStream;
                        }
                        try {
                            // The third value of the response is the wait before the next request,
                            // parsed from the JSON body.
                            long nextRequestMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(responseStream))).getNextRequestWaitMillis();
                            response = new CctTransportBackend.HttpResponse(responseCode, null, nextRequestMillis);
                        } catch (Throwable th5) {
                            if (responseStream != null) {
                                try {
                                    responseStream.close();
                                } catch (Throwable th6) {
                                    th5.addSuppressed(th6);
                                }
                            }
                            throw th5;
                        }
                        if (responseStream != null) {
                            responseStream.close();
                        }
                    } catch (Throwable th7) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable th8) {
                                th7.addSuppressed(th8);
                            }
                        }
                        throw th7;
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return response;
                default:
                case 8:
                    // Kind 8 groups cursor rows by the long in column 0, using columns 1 and 2 to
                    // build a Metadata entry. For example, rows (7, x, y) and (7, u, v) put two
                    // entries in the set under key 7. Sets already in the map are added to, not
                    // replaced.
                    Map<Long, Set<SQLiteEventStore.Metadata>> map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    while (cursor.moveToNext()) {
                        long j = cursor.getLong(0);
                        Set<SQLiteEventStore.Metadata> set = map.get(Long.valueOf(j));
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(Long.valueOf(j), set);
                        }
                        set.add(new SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Noise samples may arrive off the UI thread, so the view update is posted to the view. When
     * the fragment has no noise view, the samples are dropped. The target must be a
     * DectoneFragment, which the kind 13 constructor gives.
     */
    @Override
    public void setNoiseData(short[] sArr) {
        NoiseLevelView noiseLevelView = ((DectoneFragment) this.target).noiseLevelView;
        if (noiseLevelView != null) {
            noiseLevelView.post(() -> noiseLevelView.setData(sArr));
        }
    }

    /**
     * Ignores the incoming value and returns a completed task that holds the fetch response stored
     * by the kind 9 constructor.
     */
    @Override
    public Task then(Object obj) {
        return Tasks.forResult((com.google.firebase.remoteconfig.internal.ConfigFetchHandler.FetchResponse) this.target);
    }

    /**
     * A LiveData observer. Kinds 10 and 11 update the audio options, 12 dismisses a fragment, 14
     * rebuilds the profile pager, 15 fills the purchase rows, and any other kind only null-checks
     * its target. A null value is ignored where it is checked.
     */
    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 10:
                AudioController audioController = (AudioController) this.target;
                Integer num = (Integer) obj;
                if (num != null) {
                    // Turns a volume step into a fraction of the maximum: a step of 6 with
                    // maxVolume 15 gives 0.4.
                    double d = audioController.maxVolume;
                    AppServices.options.setSysVolume(((double) num.intValue()) / d);
                    // The shared options object goes back to the recorder after every change, so
                    // the new value reaches it.
                    PetralexRecorder.instance.setOptions(AppServices.options);
                    return;
                }
                return;
            case 11:
                HearingSettings hearingSettings = (HearingSettings) this.target;
                Double d2 = (Double) obj;
                if (d2 != null) {
                    // The gain is set together with the microphone choice, and both are then
                    // pushed to the recorder.
                    AppServices.options.setOutputGain(d2);
                    // as prepare sets it: the phone's microphone unless the headset's is chosen
                    AppServices.options.setMicType(!hearingSettings.headsetMic);
                    PetralexRecorder.instance.setOptions(AppServices.options);
                    return;
                }
                return;
            case 12:
                NoProfileFragment noProfileFragment = (NoProfileFragment) this.target;
                Collection collection = (List) obj;
                Intrinsics.checkNotNullParameter(noProfileFragment, "this$0");
                // Only a non-empty list dismisses the fragment; null or empty lists change
                // nothing.
                if (collection != null && !collection.isEmpty()) {
                    NoProfileFragment.NoProfileListener listener = noProfileFragment.listenerOfFragment;
                    if (listener != null) {
                        listener.onDismiss();
                        return;
                    } else {
                        // A listener that was never set ends in an
                        // UninitializedPropertyAccessException instead of a silent return.
                        Intrinsics.throwUninitializedPropertyAccessException("listenerOfFragment");
                        throw null;
                    }
                }
                return;
            case 14:
                // The Integer value is not read here; any change rebuilds the pager from the
                // profiles stored at that moment.
                MyProfilesFragment myProfilesFragment = (MyProfilesFragment) this.target;
                Integer num2 = (Integer) obj;
                AudioProfile audioProfile = ((SharedViewModel) new ViewModelProvider(myProfilesFragment.requireActivity()).get(SharedViewModel.class)).selectedProfile;
                // Reset before the search, so that an index from an earlier rebuild is not reused
                // when no name matches.
                myProfilesFragment.initialPage = 0;
                ArrayList arrayList = new ArrayList();
                ProfileStore profileStore = ProfileStore.INSTANCE;
                Objects.requireNonNull(profileStore);
                ArrayList arrayList2 = new ArrayList();
                for (AudioProfile audioProfile2 : profileStore.profiles.values()) {
                    arrayList2.add(audioProfile2.clone());
                }
                // Sorted by AudioProfile's natural order, so the page indices follow that order
                // and not the order of the store's map.
                Collections.sort(arrayList2);
                myProfilesFragment.profiles = arrayList2;
                // With no stored profiles, the empty listener is told, and no adapter is built or
                // attached.
                if (arrayList2.size() == 0) {
                    myProfilesFragment.emptyListener.onEmpty();
                } else {
                    for (int i4 = 0; i4 < myProfilesFragment.profiles.size(); i4++) {
                        arrayList.add(ProfilePageFragment.newInstance(i4, (AudioProfile) myProfilesFragment.profiles.get(i4), myProfilesFragment));
                        // The start page is the index whose name equals the selected profile's
                        // name. With sorted names A, B, C and B selected, initialPage is 1. If
                        // names repeat, the last match wins, and with no match the start page
                        // stays 0.
                        if (audioProfile != null && audioProfile.name.equals(((AudioProfile) myProfilesFragment.profiles.get(i4)).name)) {
                            myProfilesFragment.initialPage = i4;
                        }
                    }
                    ProfilePagerAdapter profilePagerAdapter = new ProfilePagerAdapter<>(myProfilesFragment.getChildFragmentManager(), arrayList);
                    myProfilesFragment.pagerAdapter = profilePagerAdapter;
                    ViewPager viewPager = myProfilesFragment.viewPager;
                    // Without a view pager, the adapter is kept on the fragment but not attached.
                    if (viewPager != null) {
                        viewPager.setAdapter(profilePagerAdapter);
                        myProfilesFragment.viewPager.setCurrentItem(myProfilesFragment.initialPage);
                        // Selecting the first page fires no page change, so it is applied here.
                        if (myProfilesFragment.initialPage == 0) {
                            myProfilesFragment.showPage(myProfilesFragment.initialPage);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 15:
                // Kind 15 reads the weekly and monthly entries from the product map.
                PurchaseFragment purchaseFragment = (PurchaseFragment) this.target;
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(purchaseFragment, "this$0");
                ProductEntry productEntry = (ProductEntry) map.get("listening_device_access_weekly");
                String str2 = productEntry == null ? null : productEntry.offerToken;
                ProductEntry productEntry2 = (ProductEntry) map.get("listening_device_access_monthly");
                String str3 = productEntry2 == null ? null : productEntry2.offerToken;
                // If at least one of the two entries has an offer token, both rows are enabled and
                // filled, and a row whose entry is missing gets null text. If neither has one, the
                // rows stay as they are.
                if (str2 != null || str3 != null) {
                    ((ConstraintLayout) purchaseFragment.findCachedViewById(R.id.layout_weekly)).setEnabled(true);
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_weekly_access_description)).setText(purchaseFragment.getString(R.string.description_subscription_weekly));
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_weekly_price)).setText(str2);
                    ((ConstraintLayout) purchaseFragment.findCachedViewById(R.id.layout_monthly)).setEnabled(true);
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_monthly_access_description)).setText(purchaseFragment.getString(R.string.description_subscription_monthly));
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_monthly_price)).setText(str3);
                }
                return;
            default:
                // Kind 16 stops after checking that the target is not null; the Boolean value has
                // no further effect.
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Boolean bool = (Boolean) obj;
                Objects.requireNonNull(settingsFragment);
                return;
        }
    }

    /**
     * Kind 0 hands IME content to a View. The flag bit 1 asks for read permission on the content
     * URI; if that request fails, a warning is logged and false is returned, so the commit is
     * refused.
     */
    @Override
    public boolean onCommitContent(InputContentInfoCompat contentInfo, int i, Bundle bundle) {
        View view = (View) this.target;
        if ((i & 1) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            android.view.inputmethod.InputContentInfo inputContentInfo = (android.view.inputmethod.InputContentInfo) contentInfo.unwrap();
            // The extras are copied into a new bundle, so the caller's bundle is not changed when
            // the platform content info is added to them.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // Puts the content URI into a one-item ClipData with source code 2 and hands it to the
        // view's receive-content pipeline.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // Returns true only when the view consumed all of the content, because
        // performReceiveContent returns null in that case and returns the leftover part otherwise.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    /**
     * Each constructor pairs one target type with a fixed kind code, which the dispatching methods
     * read later.
     */
    public ProfileObserver(PurchaseFragment purchaseFragment) {
        this.kind = 15;
        this.target = purchaseFragment;
    }

    /**
     * Kind 0 is used by onCommitContent, which casts the target to View without checking the kind.
     */
    public ProfileObserver(View view) {
        this.kind = 0;
        this.target = view;
    }

    public ProfileObserver(com.google.firebase.remoteconfig.internal.ConfigFetchHandler.FetchResponse fetchResponse) {
        this.kind = 9;
        this.target = fetchResponse;
    }

    public ProfileObserver(SettingsFragment settingsFragment) {
        this.kind = 16;
        this.target = settingsFragment;
    }

    public ProfileObserver(CctTransportBackend backend) {
        this.kind = 1;
        this.target = backend;
    }

    /**
     * The map given here is the one that the kind 8 branch of apply fills from a cursor.
     */
    public ProfileObserver(Map map) {
        this.kind = 8;
        this.target = map;
    }

    /**
     * Kind 17 is used by onQueryPurchasesResponse, which does not check the kind before casting
     * the target.
     */
    public ProfileObserver(BillingSystem billingSystem) {
        this.kind = 17;
        this.target = billingSystem;
    }

    public ProfileObserver(AudioController audioController) {
        this.kind = 10;
        this.target = audioController;
    }

    public ProfileObserver(HearingSettings hearingSettings) {
        this.kind = 11;
        this.target = hearingSettings;
    }

    public ProfileObserver(Uploader task) {
        this.kind = 3;
        this.target = task;
    }

    /**
     * Kind 5 has no case of its own and reaches execute through its default branch.
     */
    public ProfileObserver(WorkInitializer initializer) {
        this.kind = 5;
        this.target = initializer;
    }

    public ProfileObserver(ClientHealthMetricsStore store) {
        this.kind = 4;
        this.target = store;
    }

    public ProfileObserver(EventStore storeSupplier) {
        this.kind = 2;
        this.target = storeSupplier;
    }

    public ProfileObserver(NoProfileFragment noProfileFragment) {
        this.kind = 12;
        this.target = noProfileFragment;
    }

    public ProfileObserver(DectoneFragment dectoneFragment) {
        this.kind = 13;
        this.target = dectoneFragment;
    }

    public ProfileObserver(MyProfilesFragment myProfilesFragment) {
        this.kind = 14;
        this.target = myProfilesFragment;
    }

    /**
     * Acts only when the response code is 0; any other result leaves the flags unchanged. Each
     * purchase that lists products becomes BillingStore.lastPurchase, so the last one in the list
     * wins. For every product id, both the weekly and the monthly flag are rewritten: a single
     * weekly id sets weekly to true and monthly to false, and with several ids the last id decides
     * both flags.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List list) {
        BillingSystem billingSystem = (BillingSystem) this.target;
        Intrinsics.checkNotNullParameter(billingSystem, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(list, "purchases");
        if (result.getResponseCode() == 0) {
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Purchase next = (Purchase) it.next();
                    List arrayList = next.getProducts();
                    if (!arrayList.isEmpty()) {
                        Objects.requireNonNull(billingSystem.cache);
                        BillingStore.lastPurchase = next;
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            String productId = (String) it2.next();
                            billingSystem.cache.setFlag(billingSystem.productConfig.getWeeklyProductId(), Intrinsics.areEqual(productId, billingSystem.productConfig.getWeeklyProductId()));
                            billingSystem.cache.setFlag(billingSystem.productConfig.getMonthlyProductId(), Intrinsics.areEqual(productId, billingSystem.productConfig.getMonthlyProductId()));
                        }
                    }
                }
                String message = Intrinsics.stringPlus("queryPurchases PI = ", list);
                Intrinsics.checkNotNullParameter("BillingSystemGoogle", "tag");
                Intrinsics.checkNotNullParameter(message, "message");
                return;
            }
            // An empty list clears both flags only when no purchase has been stored in
            // BillingStore.lastPurchase. Because that field is static, a purchase from an earlier
            // query keeps the flags as they were.
            Intrinsics.checkNotNullParameter("BillingSystemGoogle", "tag");
            Intrinsics.checkNotNullParameter("queryPurchases is empty", "message");
            Objects.requireNonNull(billingSystem.cache);
            if (BillingStore.lastPurchase == null) {
                billingSystem.cache.setFlag(billingSystem.productConfig.getWeeklyProductId(), false);
                billingSystem.cache.setFlag(billingSystem.productConfig.getMonthlyProductId(), false);
            }
        }
    }

    /**
     * Type erasure removes the cast to T, so any throwable, checked ones included, is rethrown as
     * it is. The RuntimeException return type lets callers write throw sneakyThrow(t), so the
     * compiler knows that path ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
