/*
 * Shows the low-limit settings as a pager of per-ear pages chosen by the shared profile's ear
 * mode. A single-ear mode gives one left or right page with the tabs hidden, and both ears give
 * two tabbed pages. onCreate stops the audio host and recorder and fetches the activity-scoped
 * SharedViewModel, which onCreateView then reads, so that order matters. onCreateView also wires
 * the save button and starts AudioController. Page index 0 means the left ear and 1 the right in
 * all three adapters.
 */
package app.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.profile.AudioProfile
import app.recording.AppServices
import app.settings.ViewActionListener
import app.viewmodel.SharedViewModel
import com.jalbevex.listeningdevice.R
import com.jalbevex.listeningdevice.ui.activities.extended.ExtActivityToolbar
import ui.base.BaseViewFragment

class LowLimitsFragment : BaseViewFragment()  {

    companion object{
        /**
         * Page index of the left ear; the right-ear page uses 1.
         */
        const val ZERO_INDEX=0
    }

    /**
     * Assigned in onCreate, which runs before onCreateView reads it; a read before that throws.
     */
    lateinit var sharedViewModel:SharedViewModel

    override fun initViews() {

        val aActivity = activity as ExtActivityToolbar
        aActivity.configureToolbar(true, false, false)
        aActivity.setToolbarTitle(R.string.toolbar_title_low_limits)
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources,R.color.colorToolbar,null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {

        val view = inflater.inflate(R.layout.fragment_low_limits, container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        val tabLayout =  view.findViewById<TabLayout>(R.id.tabLayout)

        // The layout depends on the ear mode. Both mode and profile must be non-null here or
        // this throws. A single-ear mode hides the tabs and shows one page.
        val pagerAdapter = when (sharedViewModel.profile!!.mode!!) {
            AudioProfile.EarMode.ONLY_LEFT -> {
                tabLayout.visibility=View.GONE
                LeftEarPagerAdapter(
                    childFragmentManager
                )
            }
            AudioProfile.EarMode.ONLY_RIGHT -> {
                tabLayout.visibility=View.GONE
                RightEarPagerAdapter(
                    childFragmentManager
                )
            }
            AudioProfile.EarMode.BOTH -> {
                // Only the two-ear layout links the tabs to the pager; in the other modes the tab
                // strip is hidden.
                tabLayout.setupWithViewPager(viewPager)
                BothEarsPagerAdapter(
                    childFragmentManager
                )
            }
        }

        viewPager.adapter=pagerAdapter
        view.findViewById<Button>(R.id.btn_save).setOnClickListener(ViewActionListener(this))
        // AudioController starts after the recorders were stopped in onCreate.
        app.audio.AudioController.start()

        return view
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The recorders are stopped before the view model is fetched and before any view exists.
        stopRecorders()
        sharedViewModel=ViewModelProvider(requireActivity())[SharedViewModel::class.java]
    }

    private fun stopRecorders(){

        val recorder=AppServices.getAudioHost()
        recorder.stop()
        AppServices.getRecorder().stopRecorder()
    }

    override fun onBackPressed() {

        // Back handling goes straight to the activity's own back handling.
        requireActivity().onBackPressed()
    }

    /**
     * The adapters are inner classes so they can call the fragment's getString for titles. Their
     * pages are children of this fragment through childFragmentManager.
     */
    inner class LeftEarPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The title ignores position because there is only one page.
            return getString(R.string.tab_title_left_ear)
        }

        override fun getItem(position: Int)= LowLimitsPageFragment.newInstance(ZERO_INDEX)

    }

    inner class RightEarPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return 1
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(R.string.tab_title_right_ear)
        }

        override fun getItem(position: Int)= LowLimitsPageFragment.newInstance(1)

    }

    /**
     * Position 0 gives the left page and title and 1 the right, matching the single-ear adapters'
     * indices.
     */
    inner class BothEarsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        // tab titles
        private val fragmentsTitle = arrayOf(getString(R.string.tab_title_left_ear), getString(R.string.tab_title_right_ear))

        override fun getCount(): Int {
            return fragmentsTitle.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentsTitle[position]
        }

        override fun getItem(position: Int)= LowLimitsPageFragment.newInstance(position)

    }
}
