package app.input;

import android.content.ClipData;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.customViews.NoiseLevelView;

import app.billing.BillingStore;
import app.billing.BillingSystem;
import app.billing.ProductEntry;
import app.pager.ProfilePageFragment;
import app.pager.ProfilePagerAdapter;
import app.profile.AudioProfile;
import app.profile.HearingSettings;
import app.profile.ProfileStore;
import app.purchase.PurchaseFragment;
import app.recording.AppServices;
import app.recording.PetralexRecorder;
import app.screens.DectoneFragment;
import app.screens.MyProfilesFragment;
import app.settings.NoProfileFragment;
import app.viewmodel.SharedViewModel;
import settings.SettingsFragment;
import tone.AudioController;
import tone.NoiseRecorder;

import f2.h_2;
import f2.l_2;

import f6.Intrinsics;

import i0.z_2;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import k1.m_2;
import k1.s_2;

import app.input.d_2;
import app.input.e_2;

import l1.q_2;

import r1.i_2;
import r1.k_2;

import s1.o_2;

import u3.f_2;

public final class ProfileObserver implements d_2, t1.b_2.a_2, o_2.b_2, h_2, Observer, NoiseRecorder.NoiseListener {
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;
    public final Object target;

    @Override
    public Object a() {
        switch (this.kind) {
            case 2:
                return ((s1.d_2) this.target).c();
            case 3:
                ((i_2) this.target).i.a();
                return null;
            case 4:
                return ((s1.c_2) this.target).e();
            default:
                k_2 k = (k_2) this.target;
                for (q_2 n : k.b.x()) {
                    k.c.b(n, 1);
                }
                return null;
        }
    }

    @Override
    public Object b(Object obj) {
        try {
            switch (this.kind) {
                case 1:
                    j1.c_2 backend = (j1.c_2) this.target;
                    j1.c_2.a_2 request = (j1.c_2.a_2) obj;
                    Objects.requireNonNull(backend);
                    p1.a_2.e("CctTransportBackend", "Making request to: %s", request.a);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.g);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str = request.c;
                    if (str != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
                    }
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                s3.a_2 encoder = backend.a;
                                k1.o_2 batch = request.b;
                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                                u3.d_2 jsonEncoder = (u3.d_2) encoder;
                                u3.e_2 config = jsonEncoder.a;
                                f_2 encoderContext = new f_2(bufferedWriter, config.a, config.b, config.c, config.d);
                                encoderContext.e(batch, false);
                                encoderContext.g();
                                encoderContext.b.flush();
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
                        p1.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new j1.c_2.b_2(500, null, 0L);
                    } catch (s3.c_2 | IOException e2) {
                        p1.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                        return new j1.c_2.b_2(400, null, 0L);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    p1.a_2.e("CctTransportBackend", "Status Code: %d", responseCode);
                    p1.a_2.a("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    p1.a_2.a("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new j1.c_2.b_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                    }
                    if (responseCode != 200) {
                        return new j1.c_2.b_2(responseCode, null, 0L);
                    }
                    InputStream inputStream = httpURLConnection.getInputStream();
                    j1.c_2.b_2 response;
                    try {
                        InputStream responseStream;
                        if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                            responseStream = new GZIPInputStream(inputStream);
                        } else {
                            responseStream = inputStream;
                        }
                        try {
                            long nextRequestMillis = ((m_2) s_2.a(new BufferedReader(new InputStreamReader(responseStream)))).a;
                            response = new j1.c_2.b_2(responseCode, null, nextRequestMillis);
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
                    Map<Long, Set<o_2.c_2>> map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    while (cursor.moveToNext()) {
                        long j = cursor.getLong(0);
                        Set<o_2.c_2> set = map.get(Long.valueOf(j));
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(Long.valueOf(j), set);
                        }
                        set.add(new o_2.c_2(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setNoiseData(short[] sArr) {
        NoiseLevelView noiseLevelView = ((DectoneFragment) this.target).noiseLevelView;
        if (noiseLevelView != null) {
            noiseLevelView.setData(sArr);
        }
    }

    @Override
    public f2.i_2 d(Object obj) {
        return l_2.d((com.google.firebase.remoteconfig.internal.a_2.a_3) this.target);
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 10:
                AudioController audioController = (AudioController) this.target;
                Integer num = (Integer) obj;
                if (num != null) {
                    double d = audioController.maxVolume;
                    AppServices.options.setSysVolume(((double) num.intValue()) / d);
                    PetralexRecorder.instance.setOptions(AppServices.options);
                    return;
                }
                return;
            case 11:
                HearingSettings hearingSettings = (HearingSettings) this.target;
                Double d2 = (Double) obj;
                if (d2 != null) {
                    AppServices.options.setOutputGain(d2);
                    AppServices.options.setMicType(hearingSettings.ready);
                    PetralexRecorder.instance.setOptions(AppServices.options);
                    return;
                }
                return;
            case 12:
                NoProfileFragment noProfileFragment = (NoProfileFragment) this.target;
                Collection collection = (List) obj;
                Intrinsics.e(noProfileFragment, "this$0");
                if (collection != null && !collection.isEmpty()) {
                    NoProfileFragment.Listener listener = noProfileFragment.listenerOfFragment;
                    if (listener != null) {
                        listener.onDismiss();
                        return;
                    } else {
                        Intrinsics.j("listenerOfFragment");
                        throw null;
                    }
                }
                return;
            case 14:
                MyProfilesFragment myProfilesFragment = (MyProfilesFragment) this.target;
                Integer num2 = (Integer) obj;
                AudioProfile audioProfile = ((SharedViewModel) new ViewModelProvider(myProfilesFragment.i0()).get(SharedViewModel.class)).selectedProfile;
                myProfilesFragment.selectedPosition = 0;
                ArrayList arrayList = new ArrayList();
                ProfileStore profileStore = ProfileStore.INSTANCE;
                Objects.requireNonNull(profileStore);
                ArrayList arrayList2 = new ArrayList();
                for (AudioProfile audioProfile2 : profileStore.profiles.values()) {
                    arrayList2.add(audioProfile2.clone());
                }
                Collections.sort(arrayList2);
                myProfilesFragment.profiles = arrayList2;
                if (arrayList2.size() == 0) {
                    myProfilesFragment.emptyListener.onEmpty();
                } else {
                    for (int i4 = 0; i4 < myProfilesFragment.profiles.size(); i4++) {
                        arrayList.add(ProfilePageFragment.newInstance(i4, (AudioProfile) myProfilesFragment.profiles.get(i4), myProfilesFragment));
                        if (audioProfile != null && audioProfile.name.equals(((AudioProfile) myProfilesFragment.profiles.get(i4)).name)) {
                            myProfilesFragment.selectedPosition = i4;
                        }
                    }
                    ProfilePagerAdapter profilePagerAdapter = new ProfilePagerAdapter<>(myProfilesFragment.n(), arrayList);
                    myProfilesFragment.pagerAdapter = profilePagerAdapter;
                    ViewPager viewPager = myProfilesFragment.viewPager;
                    if (viewPager != null) {
                        viewPager.setAdapter(profilePagerAdapter);
                        myProfilesFragment.viewPager.setCurrentItem(myProfilesFragment.selectedPosition);
                        // Selecting the first page fires no page change, so it is applied here.
                        if (myProfilesFragment.selectedPosition == 0) {
                            myProfilesFragment.updateSelectedProfile(myProfilesFragment.selectedPosition);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 15:
                PurchaseFragment purchaseFragment = (PurchaseFragment) this.target;
                Map map = (Map) obj;
                Intrinsics.e(purchaseFragment, "this$0");
                ProductEntry productEntry = (ProductEntry) map.get("listening_device_access_weekly");
                String str2 = productEntry == null ? null : productEntry.offerToken;
                ProductEntry productEntry2 = (ProductEntry) map.get("listening_device_access_monthly");
                String str3 = productEntry2 == null ? null : productEntry2.offerToken;
                if (str2 != null || str3 != null) {
                    ((ConstraintLayout) purchaseFragment.findCachedViewById(R.id.layout_weekly)).setEnabled(true);
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_weekly_access_description)).setText(purchaseFragment.G(R.string.description_subscription_weekly));
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_weekly_price)).setText(str2);
                    ((ConstraintLayout) purchaseFragment.findCachedViewById(R.id.layout_monthly)).setEnabled(true);
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_monthly_access_description)).setText(purchaseFragment.G(R.string.description_subscription_monthly));
                    ((TextView) purchaseFragment.findCachedViewById(R.id.tv_monthly_price)).setText(str3);
                }
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Boolean bool = (Boolean) obj;
                Objects.requireNonNull(settingsFragment);
                return;
        }
    }

    public boolean commitContentFromIme(e_2 contentInfo, int i, Bundle bundle) {
        View view = (View) this.target;
        if ((i & 1) != 0) {
            try {
                ((e_2.a_2) contentInfo.a).b();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((e_2.a_2) contentInfo.a).a();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(((e_2.a_2) contentInfo.a).a.getDescription(), new ClipData.Item(((e_2.a_2) contentInfo.a).a.getContentUri()));
        i0.c_2.b_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new i0.c_2.a_2(clipData, 2);
        } else {
            builder = new i0.c_2.c_3(clipData, 2);
        }
        builder.c(((e_2.a_2) contentInfo.a).a.getLinkUri());
        builder.b(bundle);
        return z_2.l(view, builder.a()) == null;
    }

    public ProfileObserver(PurchaseFragment purchaseFragment) {
        this.kind = 15;
        this.target = purchaseFragment;
    }

    public ProfileObserver(View view) {
        this.kind = 0;
        this.target = view;
    }

    public ProfileObserver(com.google.firebase.remoteconfig.internal.a_2.a_3 fetchResponse) {
        this.kind = 9;
        this.target = fetchResponse;
    }

    public ProfileObserver(SettingsFragment settingsFragment) {
        this.kind = 16;
        this.target = settingsFragment;
    }

    public ProfileObserver(j1.c_2 backend) {
        this.kind = 1;
        this.target = backend;
    }

    public ProfileObserver(Map map) {
        this.kind = 8;
        this.target = map;
    }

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

    public ProfileObserver(i_2 task) {
        this.kind = 3;
        this.target = task;
    }

    public ProfileObserver(k_2 initializer) {
        this.kind = 5;
        this.target = initializer;
    }

    public ProfileObserver(s1.c_2 store) {
        this.kind = 4;
        this.target = store;
    }

    public ProfileObserver(s1.d_2 storeSupplier) {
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

    public void onPurchasesUpdated(h1.i_2 result, List list) {
        BillingSystem billingSystem = (BillingSystem) this.target;
        Intrinsics.e(billingSystem, "this$0");
        Intrinsics.e(result, "result");
        Intrinsics.e(list, "purchases");
        if (result.a == 0) {
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Purchase next = (Purchase) it.next();
                    ArrayList arrayList = (ArrayList) next.a();
                    if (!arrayList.isEmpty()) {
                        Objects.requireNonNull(billingSystem.cache);
                        BillingStore.lastPurchase = next;
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            String productId = (String) it2.next();
                            billingSystem.cache.setFlag(billingSystem.productConfig.weeklyProductId(), Intrinsics.a(productId, billingSystem.productConfig.weeklyProductId()));
                            billingSystem.cache.setFlag(billingSystem.productConfig.monthlyProductId(), Intrinsics.a(productId, billingSystem.productConfig.monthlyProductId()));
                        }
                    }
                }
                String message = Intrinsics.i("queryPurchases PI = ", list);
                Intrinsics.e("BillingSystemGoogle", "tag");
                Intrinsics.e(message, "message");
                return;
            }
            Intrinsics.e("BillingSystemGoogle", "tag");
            Intrinsics.e("queryPurchases is empty", "message");
            Objects.requireNonNull(billingSystem.cache);
            if (BillingStore.lastPurchase == null) {
                billingSystem.cache.setFlag(billingSystem.productConfig.weeklyProductId(), false);
                billingSystem.cache.setFlag(billingSystem.productConfig.monthlyProductId(), false);
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
