/*
 * Shows the save-profile screen: a carousel of 16 pages for picking a level, a name field, and a
 * save button. The save button turns the activity-scoped view model's ProfileBase into a new
 * AudioProfile and adds it to ProfileStore. The host, cast to DallaLinResultListener in onAttach,
 * gets onSaveProfile after a successful save and also after a failed-save warning. It gets
 * onCancelSave when the user confirms leaving through back. Page selection works both ways: pages
 * report to this fragment as their listener, and a pager swipe deselects every page and then
 * selects the current one.
 */
package app.dallalin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.jalbevex.listeningdevice.ui.activities.BaseActivity;

import ui.base.BaseViewFragment;

import pager.ProfileListHolder;
import pager.ProfilePage;
import pager.ProfilePagerAdapter;
import pager.PageTransformer;

import app.profile.AudioProfile;
import app.profile.HearingSettings;
import app.profile.ProfileStore;

import app.viewmodel.SharedViewModel;

import audiogram.AudiogramConstants;

import app.settings.AppSettings;

import android.preference.PreferenceManager;


public class DallaLinResultFragment extends BaseViewFragment implements ProfileListHolder.PageSelectListener {
    public ViewPager carouselPager;
    public EditText nameEdit;
    /**
     * Shared store instance, used both for the name uniqueness checks and for adding the new
     * profile.
     */
    public final ProfileStore profileStore = ProfileStore.INSTANCE;

    public interface DallaLinResultListener {
        void onCancelSave();

        void onSaveProfile();
    }

    /**
     * Assigned in onAttach. The save, failed-save and abort paths all call through it.
     */
    public DallaLinResultListener listener;

    @Override
    public void onPageAction() {
    }

    @Override
    public void initViews() {
        // The host activity is cast to BaseActivity to set up the toolbar; any other activity type
        // throws ClassCastException here.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.configureToolbar(false, false, false);
        activity.setToolbarTitle(R.string.toolbar_title_save_profile);
        requireActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorToolbar, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ht_save_profile, container, false);
        this.nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        List<ProfileListHolder> pages = new ArrayList<>();
        // One page per index from 0 to 15. Each page has this fragment as its page listener and
        // knows its own index.
        for (int i = 0; i < 16; i++) {
            ProfileListHolder page = new ProfilePage();
            page.pageListener = this;
            page.pageIndex = i;
            page.initPage(i);
            pages.add(page);
        }
        this.carouselPager = (ViewPager) rootView.findViewById(R.id.viewpager_carousel);
        this.carouselPager.setPageTransformer(false, new PageTransformer());
        // ViewPager keeps up to six pages on each side of the current one alive instead of
        // recreating them.
        this.carouselPager.setOffscreenPageLimit(6);
        this.carouselPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                ProfilePagerAdapter adapter = (ProfilePagerAdapter) DallaLinResultFragment.this.carouselPager.getAdapter();
                // Every page is cleared first, so after a swipe only the page at position is
                // marked selected.
                for (int i = 0; i < DallaLinResultFragment.this.carouselPager.getAdapter().getCount(); i++) {
                    adapter.getPage(i).deselect();
                }
                ((ProfileListHolder) adapter.pages.get(position)).select();
            }
        });
        // The adapter is set after the change listener is added. Page 0 is then marked selected by
        // hand, matching the pager's starting item.
        this.carouselPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager(), pages));
        ((ProfilePage) pages.get(0)).select();
        rootView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The saved level is read from the level field of the page under the pager's
                // current item.
                int level = ((ProfilePagerAdapter) DallaLinResultFragment.this.carouselPager.getAdapter()).getPage(DallaLinResultFragment.this.carouselPager.getCurrentItem()).level;
                String name = DallaLinResultFragment.this.nameEdit.getText().toString();
                // Label and level are written into the shared ProfileBase before any check. The
                // view model therefore holds them even if the save is later rejected.
                AudioProfile.ProfileBase profileBase = new ViewModelProvider(DallaLinResultFragment.this.requireActivity()).get(SharedViewModel.class).profileBase;
                profileBase.label = name;
                profileBase.level = level;
                AudioProfile profile = new AudioProfile();
                // Mode ordinal 0 needs only left levels, 1 only right, and 2 both. Each array must
                // hold exactly one value per entry of AudiogramConstants.frequencies. Any other ordinal
                // leaves result false.
                int ordinal = profileBase.mode.ordinal();
                boolean result = false;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2 && profileBase.leftLevels != null && profileBase.leftLevels.length == AudiogramConstants.frequencies.length && profileBase.rightLevels != null && profileBase.rightLevels.length == AudiogramConstants.frequencies.length) {
                            // The level arrays are cloned, so later reassignment of elements in
                            // the shared ProfileBase arrays does not reach the stored profile.
                            profile.leftLevels = profileBase.leftLevels.clone();
                            profile.rightLevels = profileBase.rightLevels.clone();
                            result = true;
                        }
                    } else if (profileBase.rightLevels == null || profileBase.rightLevels.length != AudiogramConstants.frequencies.length) {
                        result = false;
                    } else {
                        // The side that is not measured is set to null explicitly, so the profile
                        // never carries stale levels.
                        profile.leftLevels = null;
                        profile.rightLevels = profileBase.rightLevels.clone();
                        result = true;
                    }
                } else if (profileBase.leftLevels == null || profileBase.leftLevels.length != AudiogramConstants.frequencies.length) {
                    result = false;
                } else {
                    profile.leftLevels = profileBase.leftLevels.clone();
                    profile.rightLevels = null;
                    result = true;
                }
                if (result) {
                    profile.mode = profileBase.mode;
                    profile.hasExtra = false;
                    // A random UUID string becomes the profile's internal name. After a successful
                    // add, it is also stored as the last profile.
                    profile.name = UUID.randomUUID().toString();
                    profile.label = profileBase.label;
                    profile.level = profileBase.level;
                    // Whole seconds since the epoch, by integer division; for example
                    // 1700000123456 ms becomes 1700000123.
                    profile.timestamp = System.currentTimeMillis() / 1000;
                    // Device types 1 or 2 get one category string and types 4 or 8 get another.
                    // Any other type leaves category as it was.
                    int deviceType = AppSettings.device.getType();
                    if (deviceType == 1 || deviceType == 2) {
                        profile.category = "HeadSet Name";
                    } else if (deviceType == 4 || deviceType == 8) {
                        profile.category = "Bluetooth Name";
                    }
                    // An empty or null label gets a generated default. For example, if isUnique
                    // rejects Profile1 and Profile2, the label becomes Profile3. That label is
                    // also copied back into the shared ProfileBase.
                    if (profile.label == null || profile.label.length() == 0) {
                        ProfileStore store = DallaLinResultFragment.this.profileStore;
                        String baseName = "Profile";
                        int i = 1;
                        profile.label = baseName + i;
                        // Count up until a free default name is found
                        while (!store.isUnique(profile)) {
                            i++;
                            profile.label = baseName + i;
                        }
                        profileBase.label = profile.label;
                    }
                    // A generated default has already passed isUnique, so in practice this warning
                    // catches a typed name. The user stays on the screen to change it.
                    if (!DallaLinResultFragment.this.profileStore.isUnique(profile)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DallaLinResultFragment.this.getActivity());
                        builder.setTitle(R.string.ad_title_warning_bold);
                        builder.setMessage(R.string.ad_message_same_name_profile);
                        builder.setPositiveButton(R.string.ad_button_ok, new DismissDialogClickListener(DallaLinResultFragment.this));
                        builder.create().show();
                        return;
                    }
                    // Hides the soft keyboard before the result is reported; if no
                    // InputMethodManager is available, that step is skipped.
                    InputMethodManager imm = (InputMethodManager) DallaLinResultFragment.this.getActivity().getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(DallaLinResultFragment.this.nameEdit.getWindowToken(), 0);
                    }
                    // On success the host is told first. Then the new UUID is saved as the last
                    // profile, and the first-profile flag is set in the default preferences.
                    if (DallaLinResultFragment.this.profileStore.addProfile(profile)) {
                        DallaLinResultFragment.this.listener.onSaveProfile();
                        HearingSettings hearingSettings = HearingSettings.INSTANCE;
                        hearingSettings.prefs.edit().putString("SP Uuid Last Profile", profile.name).apply();
                        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putBoolean("SP Create First Profile", true).apply();
                        return;
                    }
                    // When addProfile returns false, this warning's OK button still calls
                    // onSaveProfile, so the host moves on either way.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(DallaLinResultFragment.this.getActivity());
                    builder2.setTitle(R.string.ad_title_warning_bold);
                    builder2.setMessage(R.string.ad_message_dont_save_profile);
                    builder2.setPositiveButton(R.string.ad_button_ok, new SaveFailedClickListener(DallaLinResultFragment.this));
                    builder2.create().show();
                    return;
                }
                // Reached only when the level arrays do not fit the mode, so the click throws
                // instead of saving anything.
                throw new IllegalArgumentException("Filed to create Low Limits arrays");
            }
        });
        return rootView;
    }

    @Override
    public void selectPage(int page) {
        // Calls setCurrentItem only when the requested page differs from the current one.
        if (this.carouselPager.getCurrentItem() != page) {
            this.carouselPager.setCurrentItem(page);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen at once. OK confirms through AbortSaveClickListener and
        // onCancelSave, while Cancel only closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ad_title_warning_bold);
        builder.setMessage(R.string.ad_message_abort_saving);
        builder.setPositiveButton(R.string.ad_button_ok, new AbortSaveClickListener(this));
        builder.setNegativeButton(R.string.ad_button_cancel, new CancelDialogClickListener(this));
        builder.create().show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement DallaLinResultListener, or this cast throws
        // ClassCastException on attach.
        this.listener = (DallaLinResultListener) context;
    }
}
