/*
 * Shows the hearing test result for the profile held in the activity's shared view model. The
 * screen has one or two audiogram bitmaps, the degree and description text for each tested ear,
 * the profile label and level icon, and a finish button. onCreate must run before onCreateView,
 * because the layout choice reads profileModel.mode. Each ear's levels go to an
 * AudiogramGraphView, whose bitmap fills an ImageView, and to an AudiogramStats, whose verdict
 * fills the text and may raise the validation hint. On short screens the page scrolls down a
 * little after its first layout.
 */
package app.dallalin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;
import app.profile.AudioProfile;
import app.settings.ViewActionListener;
import app.viewmodel.SharedViewModel;
import ui.base.BaseViewFragment;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import audiogram.AudiogramConstants;

import com.jalbevex.listeningdevice.ui.activities.BaseActivity;

import graph.AudiogramGraphView;
import graph.AudiogramStats;


public class AudiogramResultFragment extends BaseViewFragment {
    /**
     * Passed as the first argument of every plot call in this fragment.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set from the shared view model in onCreate and must be non-null before onCreateView reads
     * its mode, levels, label and level.
     */
    public AudioProfile.ProfileBase profileModel;

    public AudiogramResultFragment() {
        ContextCompat.getDrawable(App.getAppContext(), R.drawable.svg_arrow_up);
        ContextCompat.getDrawable(App.getAppContext(), R.drawable.svg_arrow_down);
    }

    @Override
    public void initViews() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.configureToolbar(false, false, false);
        activity.setToolbarTitle(R.string.toolbar_title_graph_profile);

        // Paints the status bar in the toolbar colour so both bars match on this screen.
        requireActivity().getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorToolbar, null));
    }

    @Override
    public boolean isPermissionAware() {
        requireActivity().finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same view model instance, and the same
        // profileBase, that the activity's other fragments get.
        SharedViewModel viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        this.profileModel = viewModel.profileBase;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Two-ear profiles get the two-graph layout; every other mode uses the single-graph layout
        // and picks one ear by ordinal below.
        if (profileModel.mode == AudioProfile.EarMode.BOTH) {
            view = inflater.inflate(R.layout.fragment_ht_graph_profile_2, container, false);

            //Data
            AudioProfile.ProfileBase audioProfileModel = this.profileModel;
            double[] levelsLeft = audioProfileModel.leftLevels;
            double[] levelsRight = audioProfileModel.rightLevels;

            //Views
            TextView degreeLeft = view.findViewById(R.id.hl_degreeL);
            TextView degreeRight = view.findViewById(R.id.hl_degreeR);
            TextView descriptionLeft = view.findViewById(R.id.hl_descriptionL);
            TextView descriptionRight = view.findViewById(R.id.hl_descriptionR);
            FrameLayout validationLayout = view.findViewById(R.id.tab_audiogram_validation);
            FrameLayout validationLayoutTitle = view.findViewById(R.id.tab_audiogram_validation_title);

            //Ear graphs
            int screenWidth = this.getActivity().getResources().getDisplayMetrics().widthPixels;
            int graphWidth = screenWidth;
            // The graph is as wide as the screen and 1.4 times as tall, truncated to int; a 1080
            // px wide screen gives a 1080 x 1512 graph.
            int graphHeight = (int) (screenWidth * 1.4);

            AudiogramGraphView earLeft= new AudiogramGraphView(this.getActivity(), graphWidth, graphHeight);
            AudiogramGraphView earRight = new AudiogramGraphView(this.getActivity(), graphWidth, graphHeight);
            // Each ear is drawn in black on its own graph of the same size, so the two bitmaps
            // line up side by side.
            earLeft.plot(DEFAULT_INDEX, levelsLeft, true, this.getResources().getColor(com.evnovio.petralex.R.color.black));

            earRight.plot(DEFAULT_INDEX, levelsRight, true, this.getResources().getColor(com.evnovio.petralex.R.color.black));

            ImageView leftImageView = view.findViewById(R.id.graph_ear_left);
            ImageView rightImageView = view.findViewById(R.id.graph_ear_right);
            leftImageView.setImageBitmap(earLeft.getBitmap());
            rightImageView.setImageBitmap(earRight.getBitmap());

            //Get stats and show the validation hint
            AudiogramStats statsLeft = new AudiogramStats(levelsLeft);
            AudiogramStats statsRight = new AudiogramStats(levelsRight);
            // One hint covers both ears: it shows, with a toast, if either ear's stats ask for
            // validation; otherwise the hint views keep the visibility the layout gives them.
            if (statsLeft.needsValidation() || statsRight.needsValidation()) {
                this.showValidationToast();
                validationLayout.setVisibility(View.VISIBLE);
                validationLayoutTitle.setVisibility(View.VISIBLE);
            }

            degreeLeft.setText(statsLeft.getDegree(this.requireContext()));
            degreeRight.setText(statsRight.getDegree(this.requireContext()));
            descriptionLeft.setText(statsLeft.getDescription(this.requireContext()));
            descriptionRight.setText(statsRight.getDescription(this.requireContext()));

        } else {
            view = inflater.inflate(R.layout.fragment_ht_graph_profile_1, container, false);

            AudioProfile.ProfileBase audioProfileModel2 = this.profileModel;
            double[] levelsLeft = audioProfileModel2.leftLevels;
            double[] levelsRight = audioProfileModel2.rightLevels;

            TextView degree = view.findViewById(R.id.hl_degreeLR);
            TextView description = view.findViewById(R.id.hl_descriptionLR);
            FrameLayout validationLayout = view.findViewById(R.id.tab_audiogram_validation);
            ConstraintLayout validationLayoutTitle = view.findViewById(R.id.tab_audiogram_validation_title);
            TextView earInfo = view.findViewById(R.id.tv_ear_lr);

            int screenWidth = this.getActivity().getResources().getDisplayMetrics().widthPixels;
            int graphWidth = screenWidth;
            int graphHeight = (int) (screenWidth * 1.4);
            AudiogramGraphView earsGraph = new AudiogramGraphView(this.getActivity(), graphWidth, graphHeight);
            // Only the single-ear graph gets a label offset of 70 times the graph's own scale and
            // drawn axes.
            earsGraph.labelOffset = (int) (70 * earsGraph.scale);
            earsGraph.showAxes = true;

            // Switches on the mode's declaration position: ordinal 0 plots and grades the left
            // levels, ordinal 1 the right levels, ordinal 2 throws.
            int index =  this.profileModel.mode.ordinal();

            switch(index) {
                case 0:
                    earsGraph.plot(DEFAULT_INDEX, levelsLeft, true, this.getResources().getColor(com.evnovio.petralex.R.color.black));
                    AudiogramStats statistics1 = new AudiogramStats(levelsLeft);
                    degree.setText(statistics1.getDegree(this.requireContext()));
                    description.setText(statistics1.getDescription(this.requireContext()));
                    // The legend text names which ear the single graph shows.
                    earInfo.setText(this.getResources().getString(R.string.tv_legend_left));
                    if (statistics1.needsValidation()) {
                        this.showValidationToast();
                        validationLayout.setVisibility(View.VISIBLE);
                        validationLayoutTitle.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    earsGraph.plot(DEFAULT_INDEX, levelsRight, true, this.getResources().getColor(com.evnovio.petralex.R.color.black));
                    AudiogramStats statistics2 = new AudiogramStats(levelsRight);
                    degree.setText(statistics2.getDegree(this.requireContext()));
                    description.setText(statistics2.getDescription(this.requireContext()));
                    earInfo.setText(this.getResources().getString(R.string.tv_legend_right));

                    if (statistics2.needsValidation()) {
                        this.showValidationToast();
                        validationLayout.setVisibility(View.VISIBLE);
                        validationLayoutTitle.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    throw new IllegalStateException("testedEar may be {ONLY_LEFT, ONLY_RIGHT} only");
            }
            // Set after the switch, so the bitmap holds whatever the matching case plotted.
            ImageView image = view.findViewById(R.id.graph_ear_lr);
            image.setImageBitmap(earsGraph.getBitmap());

        }
        //Get ProfileModel data
        TextView profileName = view.findViewById(R.id.tv_profile_name);
        // Runs for both layouts, so each of them must define these view ids.
        profileName.setText(this.profileModel.label);

        ImageView icon = view.findViewById(R.id.iv_profile_icon);
        Resources res = this.getResources();
        // The icon resource is chosen from the profile's level through AudiogramConstants.
        @DrawableRes int icId = AudiogramConstants.getIconRes(this.profileModel.level);
        icon.setImageDrawable(ResourcesCompat.getDrawable(res, icId, null));

        //Set onClick finish
        View buttonFinish = view.findViewById(R.id.btn_finish);
        // Clicks on the finish button go to a ViewActionListener built with this fragment.
        buttonFinish.setOnClickListener(new ViewActionListener(this));

        //Change scrolling
        int screenHeight = requireActivity().getResources().getDisplayMetrics().heightPixels;

        // Screens at most 1280 px tall scroll the page down 190 px once layout has run; taller
        // screens stay at the top.
        if (screenHeight <= 1280) {
            ScrollView scroller = view.findViewById(R.id.page_scroller);
            scroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before scrolling, so only the first layout pass
                    // scrolls and later relayouts leave the position alone.
                    scroller.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scroller.smoothScrollBy(0, 190);
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showValidationToast() {
        // Short toast with the validation message; each onCreateView shows it at most once,
        // because each branch checks once.
        Toast.makeText(this.getActivity(), this.getActivity().getResources().getString(R.string.toast_message_audiogram_validate), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHide() {}
}
