/*
 * Profile carousel screen. A ViewPager shows one page per stored profile, and the panel below
 * shows audiogram graphs, degree text and description text for the selected profile. The host
 * activity must implement Callback and EmptyListener; onAttach casts the context to both. Changing
 * the page calls showPage, which redraws the panel from profiles at the pager's current item. The
 * edit buttons (ProfileButtonListener) and the delete dialog (DeleteProfileListener) read that
 * same position. onCreate registers a ProfileObserver on the store count, which
 * DeleteProfileListener sets after a removal. pagerAdapter, profiles and initialPage must be
 * assigned before onCreateView for the pager to be filled.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalbevex.listeningdevice.ui.activities.BaseActivity;
import app.profile.AudioProfile;
import app.profile.ProfileStore;
import app.recording.AppServices;
import app.settings.DialogButtonListener;
import app.viewmodel.SharedViewModel;
import com.jalbevex.listeningdevice.R;
import graph.AudiogramGraphView;
import graph.AudiogramStats;
import app.input.ProfileObserver;
import pager.PageTransformer;
import pager.ProfileListHolder;
import pager.ProfilePageFragment;
import pager.ProfilePagerAdapter;
import recording.RecorderController;
import ui.base.BaseViewFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyProfilesFragment extends BaseViewFragment implements ProfileListHolder.PageSelectListener {

    public static final int DEFAULT_PAGE = 0;

    /**
     * graphLeft and graphRight show the bitmaps drawn by graphViewLeft and graphViewRight.
     */
    public ImageView graphLeft;
    public ImageView graphRight;

    public AudiogramGraphView graphViewLeft;
    public AudiogramGraphView graphViewRight;

    public TextView degreeLeft;
    public TextView degreeRight;

    public TextView descriptionLeft;
    public TextView descriptionRight;
    public TextView leftEarLabel;
    public TextView rightEarLabel;
    public TextView testDataText;

    public ScrollView scrollView;
    public FrameLayout validationContainer;
    public FrameLayout validationTitleContainer;

    public ProfilePagerAdapter<ProfilePageFragment> pagerAdapter;
    public ViewPager viewPager;
    /**
     * Applied only in onCreateView, and only when pagerAdapter is already set.
     */
    public int initialPage = DEFAULT_PAGE;
    /**
     * Kept in the same order as the pager pages, so an index from viewPager.getCurrentItem()
     * selects the profile on screen.
     */
    public List<AudioProfile> profiles;

    public Callback callback;
    public EmptyListener emptyListener;

    @Override
    public void initViews() {
        // The toolbar pencil icon opens the test screen through callback.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.configureToolbar(true, true, true);
        activity.setToolbarTitle(R.string.toolbar_title_my_profiles);
        activity.toolbarIcon.setImageResource(R.drawable.svg_common_pencil);
        activity.toolbarIcon.setOnClickListener(v -> onTestClick());
        requireActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorToolbar, null));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that does not implement both interfaces makes these casts throw
        // ClassCastException.
        callback = (Callback) context;
        emptyListener = (EmptyListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profiles, container, false);

        degreeLeft = view.findViewById(R.id.hl_degreeL);
        degreeRight = view.findViewById(R.id.hl_degreeR);
        descriptionLeft = view.findViewById(R.id.hl_descriptionL);
        descriptionRight = view.findViewById(R.id.hl_descriptionR);
        validationContainer = view.findViewById(R.id.tab_audiogram_validation);
        validationTitleContainer = view.findViewById(R.id.tab_audiogram_validation_title);
        scrollView = view.findViewById(R.id.page_scroller);

        // set up graphs
        graphLeft = view.findViewById(R.id.graph_ear_left);
        graphRight = view.findViewById(R.id.graph_ear_right);
        leftEarLabel = view.findViewById(R.id.tv_left_ear);
        rightEarLabel = view.findViewById(R.id.tv_right_ear);
        testDataText = view.findViewById(R.id.tv_test_data_and_type);

        // prepare graph canvas
        int viewWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // The graph canvas is 1.4 times the screen width tall. A 1080 px wide screen gives a
        // 1080×1512 canvas.
        int viewHeight = (int) (viewWidth * 1.4);
        graphViewLeft = new AudiogramGraphView(getActivity(), viewWidth, viewHeight);
        graphViewRight = new AudiogramGraphView(getActivity(), viewWidth, viewHeight);

        // button to edit high ability profile
        ConstraintLayout editHaButton = view.findViewById(R.id.btn_edit_high_ability);
        // Type 0 routes the click to the high-ability branch of ProfileButtonListener. Type 1
        // below goes to its editor branch.
        editHaButton.setOnClickListener(new ProfileButtonListener(this, 0));

        // button to edit tested profile
        ConstraintLayout editButton = view.findViewById(R.id.btn_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new ProfileButtonListener(this, 1));

        // set up pager
        viewPager = view.findViewById(R.id.viewpager_carousel);
        viewPager.setPageTransformer(false, new PageTransformer());
        // Keeps up to six pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int absolute) {}
            @Override
            public void onPageSelected(int selected) { showPage(selected); }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(initialPage);
            // ViewPager raises onPageSelected only when the item changes. On a fresh pager,
            // selecting page 0 fires nothing, so the panel is drawn here directly.
            if (initialPage == 0) { showPage(initialPage); }
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observes with this fragment as lifecycle owner, so the observer stops when the fragment
        // is destroyed.
        ProfileStore.INSTANCE.count.observe(this, new ProfileObserver(this));
    }

    public final void showPage(int page) {
        // Every page is told it is hidden first, so only the selected page ends up shown. The
        // panel is also scrolled back to the top.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            pagerAdapter.getPage(i).onPageHidden();
        }
        pagerAdapter.pages.get(page).onPageShown();
        scrollView.scrollTo(0, 0);

        // The profile is read from the pager's current item, not from the page argument. The two
        // match when showPage is called from onPageSelected or with initialPage.
        int pos = viewPager.getCurrentItem();
        AudioProfile profile = profiles.get(pos);
        double[] left = profile.leftLevels;
        double[] right = profile.rightLevels;

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds and is scaled to milliseconds. The 1000L keeps the
        // multiplication in long arithmetic.
        calendar.setTimeInMillis(profile.timestamp * 1000L);
        testDataText.setText( profile.label + " ( " + dateFormat.format(calendar.getTime()) + " )");
        // Both series, 0 for levels and 1 for the extra curve, are cleared on both graph views so
        // that nothing from the previous profile remains.
        graphViewLeft.clear(0);
        graphViewRight.clear(0);
        graphViewLeft.clear(1);
        graphViewRight.clear(1);
        // plot data based on mode
        AudiogramStats statsLeft;
        AudiogramStats statsRight;
        // Branches on the profile mode's ordinal: 0 for left only, 1 for right only, 2 for both
        // ears. Any other ordinal leaves the panel exactly as it was.
        switch (profile.mode.ordinal()) {
            case 0: // left ear only
                graphViewLeft.plot(0, left, true, getResources().getColor(R.color.item_white));
                graphViewLeft.plot(1, profile.leftExtra, true, getResources().getColor(R.color.graph_dectone));
                graphLeft.setImageBitmap(graphViewLeft.getBitmap());
                leftEarLabel.setText(getResources().getString(R.string.tv_legend_left));
                rightEarLabel.setVisibility(View.GONE);
                graphRight.setVisibility(View.GONE);
                statsLeft = new AudiogramStats(left);
                // The validation section is hidden when the ear's stats report no data.
                if (!statsLeft.hasData()) {
                    validationContainer.setVisibility(View.GONE);
                    validationTitleContainer.setVisibility(View.GONE);
                } else {
                    validationContainer.setVisibility(View.VISIBLE);
                    validationTitleContainer.setVisibility(View.VISIBLE);
                }
                degreeLeft.setText(statsLeft.getDegree(requireContext()));
                descriptionLeft.setText(statsLeft.getDescription(requireContext()));
                degreeLeft.setVisibility(View.VISIBLE);
                degreeRight.setVisibility(View.GONE);
                descriptionLeft.setVisibility(View.VISIBLE);
                descriptionRight.setVisibility(View.GONE);
                break;
            case 1: // right ear only
                // A single right ear is drawn into the left graph view and left text fields, and
                // the label is changed to the right-ear legend.
                graphViewLeft.plot(0, right, true, getResources().getColor(R.color.item_white));
                graphViewLeft.plot(1, profile.rightExtra, true, getResources().getColor(R.color.graph_dectone));
                graphLeft.setImageBitmap(graphViewLeft.getBitmap());
                leftEarLabel.setText(getResources().getString(R.string.tv_legend_right));
                rightEarLabel.setVisibility(View.GONE);
                graphRight.setVisibility(View.GONE);
                statsLeft = new AudiogramStats(right);
                if (!statsLeft.hasData()) {
                    validationContainer.setVisibility(View.GONE);
                    validationTitleContainer.setVisibility(View.GONE);
                } else {
                    validationContainer.setVisibility(View.VISIBLE);
                    validationTitleContainer.setVisibility(View.VISIBLE);
                }
                degreeLeft.setText(statsLeft.getDegree(requireContext()));
                descriptionLeft.setText(statsLeft.getDescription(requireContext()));
                degreeLeft.setVisibility(View.VISIBLE);
                degreeRight.setVisibility(View.GONE);
                descriptionLeft.setVisibility(View.VISIBLE);
                descriptionRight.setVisibility(View.GONE);
                break;
            case 2: // both ears
                graphViewLeft.plot(0, left, true, getResources().getColor(R.color.item_white));
                graphViewRight.plot(0, right, true, getResources().getColor(R.color.item_white));
                graphViewLeft.plot(1, profile.leftExtra, true, getResources().getColor(R.color.graph_dectone));
                graphViewRight.plot(1, profile.rightExtra, true, getResources().getColor(R.color.graph_dectone));
                graphLeft.setImageBitmap(graphViewLeft.getBitmap());
                graphRight.setImageBitmap(graphViewRight.getBitmap());
                rightEarLabel.setVisibility(View.VISIBLE);
                graphRight.setVisibility(View.VISIBLE);
                statsLeft = new AudiogramStats(left);
                statsRight = new AudiogramStats(right);
                // With both ears, the validation section is hidden only when neither ear has data.
                if (!statsLeft.hasData() && !statsRight.hasData()) {
                    validationContainer.setVisibility(View.GONE);
                    validationTitleContainer.setVisibility(View.GONE);
                } else {
                    validationContainer.setVisibility(View.VISIBLE);
                    validationTitleContainer.setVisibility(View.VISIBLE);
                }
                degreeLeft.setText(statsLeft.getDegree(requireContext()));
                degreeRight.setText(statsRight.getDegree(requireContext()));
                descriptionLeft.setText(statsLeft.getDescription(requireContext()));
                descriptionRight.setText(statsRight.getDescription(requireContext()));
                degreeLeft.setVisibility(View.VISIBLE);
                descriptionLeft.setVisibility(View.VISIBLE);
                degreeRight.setVisibility(View.VISIBLE);
                descriptionRight.setVisibility(View.VISIBLE);
                leftEarLabel.setText(getResources().getString(R.string.tv_legend_left));
                rightEarLabel.setText(getResources().getString(R.string.tv_legend_right));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTestClick() {
        // allow audiogram creation
        callback.openTestScreen();
    }

    @Override
    public void selectPage(int page) {
        // Skips setCurrentItem when the page is already current, so no redundant page change
        // happens.
        if (viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onProfileClick() {
        // share profile and show its details
        SharedViewModel sharedViewModel;
        // The profile is placed in the activity-scoped view model so the details screen opened
        // next can read it.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.setProfile(profiles.get(viewPager.getCurrentItem()));
        callback.openProfileDetails();
    }

    @Override
    public void onDeleteClick() {

        // The recorder is passed to DeleteProfileListener so it can reset the config if the
        // deleted profile is active.
        RecorderController recorder = AppServices.INSTANCE.getRecorderController();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ad_title_warning_bold);
        builder.setMessage(R.string.ad_message_delete_profile);
        builder.setPositiveButton(R.string.ad_button_ok, new DeleteProfileListener(this, recorder));
        // Cancel just dismisses the dialog and deletes nothing.
        builder.setNegativeButton(R.string.ad_button_cancel, DialogButtonListener.dismissListener);
        builder.create().show();
    }

    /** Told when the last profile is gone. */
    public interface EmptyListener {
        void onEmpty();
    }

    /**
     * Navigation that the host activity provides to this screen and its listeners.
     */
    public interface Callback {
        void openTestScreen();
        void openEditor();
        void openProfileDetails();
        void openProfile(String profileName);
        void onNewProfile();
    }
}
