/*
 * Runs the subscription screen: it reads two remote-config values and a first-run preference to
 * decide whether to show a free-continue option, a six-step countdown and a rating dialog, then
 * wires the buy, close and link controls. Purchase state and prices arrive through LiveData from
 * an activity-scoped PurchaseViewModel, observed with the view's lifecycle. onCreateView must run
 * before onViewCreated because it assigns viewPagerBanner and attaches the five-page banner
 * adapter. The rating dialog is rate-limited by checkIfNeedShowRater, which keeps its schedule in
 * shared preferences. closeScreen ends the hosting activity.
 */
package app.subscription

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.viewmodel.PurchaseViewModel
import com.android.billingclient.api.SkuDetails
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalbevex.listeningdevice.App
import com.jalbevex.listeningdevice.R
import com.jalbevex.listeningdevice.ui.activities.MainActivity
import app.settings.CancelDialogListener
import app.settings.DialogActionListener
import kotlinx.coroutines.delay
import android.preference.PreferenceManager
import android.content.DialogInterface

class SubscriptionFragment : Fragment() {
    /**
     * Assigned in onCreateView, which the fragment lifecycle always runs before onViewCreated
     * reads it.
     */
    private lateinit var viewPagerBanner: ViewPager2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Scoped to the activity, so every fragment of this activity that asks the same way gets
        // the same view model instance.
        billingViewModel = ViewModelProvider(requireActivity()).get(PurchaseViewModel::class.java)
        // ShowRate 1 asks for a rating only on the first run (offer off) and 2 only on later runs;
        // any other value never shows the dialog here.
        val isSpecialOfferEnabled = remoteConfig.getBoolean("AppAndroidUpdate")
        val showRateSetting = remoteConfig.getLong("ShowRate")

        // The default true makes a missing key count as a first run; the flag is cleared below
        // after either first-run branch.
        if (prefs.getBoolean("SP First Run App", true)) {
            if (!isSpecialOfferEnabled) {
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).visibility =
                View.INVISIBLE
                requireView().findViewById<TextView>(R.id.terms_of_use).visibility =
                View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_timer).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_close).visibility =
                View.INVISIBLE
                val continueFree = requireView().findViewById<TextView>(R.id.tv_continue_free)
                continueFree.visibility = View.VISIBLE
                // Each clickable view passes its own code to ButtonClickListener: 0 close, 1
                // month, 2 week, 3 continue free, 4 privacy policy, 5 terms.
                continueFree.setOnClickListener(ButtonClickListener(this, 3))
                if (showRateSetting == 1L) {
                    // checkIfNeedShowRater records the showing when it returns true, so it is
                    // called only right before showRate.
                    if (checkIfNeedShowRater()) showRate()
                }
            } else {
                // Each message carries the remaining seconds of the countdown.
                val handler = Handler(Looper.getMainLooper(), TimerCallback(this, 0))

                // Sends 5, 4, 3, 2, 1, 0, six messages one second apart; the block runs only while
                // the fragment is at least CREATED and pauses otherwise.
                lifecycleScope.launchWhenCreated {
                    val iterator = 5.downTo(0).iterator()
                    while (iterator.hasNext()) {
                        handler.sendEmptyMessage(iterator.next())
                        delay(1000)
                    }
                }
            }
            // apply() writes asynchronously, but the in-memory value changes at once, so a later
            // read in this process sees false.
            prefs.edit().putBoolean("SP First Run App", false).apply()
        } else {
            // Each message carries the remaining seconds of the countdown.
            val handler = Handler(Looper.getMainLooper(), TimerCallback(this, 1))

            lifecycleScope.launchWhenCreated {
                val iterator = 5.downTo(0).iterator()
                while (iterator.hasNext()) {
                    handler.sendEmptyMessage(iterator.next())
                    delay(1000)
                }
            }
            if (showRateSetting == 2L) if (checkIfNeedShowRater()) showRate()
        }

        // Prices of both offers from billing; the offer flag puts the original price first.
        billingViewModel.skuDetailsMap.observe(getViewLifecycleOwner(), PriceObserver(this, isSpecialOfferEnabled))

        // The buy buttons start the billing flow of their product.
        requireView().findViewById<AppCompatButton>(R.id.btn_buy_month).setOnClickListener(ButtonClickListener(this, 1))
        requireView().findViewById<AppCompatButton>(R.id.btn_buy_week).setOnClickListener(ButtonClickListener(this, 2))

        // A finished purchase closes the screen; any result hides the progress.
        billingViewModel.connected.observe(getViewLifecycleOwner(), PurchaseObserver(this, 0))
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(ButtonClickListener(this, 0))

        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(ButtonClickListener(this, 4))
        requireView().findViewById<TextView>(R.id.terms_of_use).setOnClickListener(ButtonClickListener(this, 5))

        // Exactly one of the five indicators is filled, the one matching the selected page;
        // positions 0 to 4 match bannerCounts.
        viewPagerBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<ImageView>(R.id.iv_banner_view_1)
                    .setImageResource(
                    if (position == 0) R.drawable.ic_svg_banner_view_fill else R.drawable.ic_svg_banner_view_empty
                )
                requireView().findViewById<ImageView>(R.id.iv_banner_view_2)
                    .setImageResource(
                    if (position == 1) R.drawable.ic_svg_banner_view_fill else R.drawable.ic_svg_banner_view_empty
                )
                requireView().findViewById<ImageView>(R.id.iv_banner_view_3)
                    .setImageResource(
                    if (position == 2) R.drawable.ic_svg_banner_view_fill else R.drawable.ic_svg_banner_view_empty
                )
                requireView().findViewById<ImageView>(R.id.iv_banner_view_4)
                    .setImageResource(
                    if (position == 3) R.drawable.ic_svg_banner_view_fill else R.drawable.ic_svg_banner_view_empty
                )
                requireView().findViewById<ImageView>(R.id.iv_banner_view_5)
                    .setImageResource(
                    if (position == 4) R.drawable.ic_svg_banner_view_fill else R.drawable.ic_svg_banner_view_empty
                )
            }
        })
    }


    /**
     * Both are built when the fragment object is constructed; prefs uses the application context,
     * so it does not need an attached activity.
     */
    private val remoteConfig: FirebaseRemoteConfig =
    FirebaseRemoteConfig.getInstance()
    lateinit var billingViewModel: PurchaseViewModel
    @JvmField val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(
            App.getAppContext()
        )
    /**
     * Keyed by view id; holds only views found in the current view hierarchy.
     */
    private val viewCache = HashMap<Int, View?>()

    /** The view of an id, looked up once; null without a view or such an id. */
    fun findCachedView(id: Int): View? {
        // Only non-null results are stored, so an id that is missing is looked up again on every
        // call.
        val view = viewCache[id] ?: this.view?.findViewById(id)
        if (view != null) viewCache[id] = view
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_subscription, container, false)

        viewPagerBanner = view.findViewById(R.id.vp_banner)
        // Uses this fragment's child fragment manager and lifecycle for the banner pages.
        val bannerAdapter =
        BannerPagerAdapter(
            childFragmentManager,
            lifecycle
        )
        viewPagerBanner.adapter = bannerAdapter

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps views of a destroyed hierarchy from being returned after the view is
        // created again.
        viewCache.clear()
    }

    fun showRate() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireContext()
        )
        builder.setTitle(R.string.rate_us_title)
        builder.setMessage(R.string.rate_us_description)
        builder.setPositiveButton(R.string.rate_us_i_love_it, DialogActionListener(this))
        builder.setNegativeButton(
            R.string.rate_us_next_time,
            CancelDialogListener.cancelFirst
        )
        // Buttons are fetched only after show(), since the dialog creates them when it is first
        // shown.
        val ad = builder.create()
        ad.show()
        val btnPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE)
        btnPositive.setTextColor(
            ResourcesCompat.getColor(getResources(), R.color.color_rate_app_text_default, null)
        )
        val btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnNegative.setTextColor(
            ResourcesCompat.getColor(getResources(), R.color.color_rate_app_text_default, null)
        )
    }


    fun closeScreen() {
        // Defaults to true, and this method never writes it, so MainActivity opens until some
        // other code sets the flag false.
        if (prefs.getBoolean("SP First Start", true)) {
            val myIntent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(myIntent)
        }
        // The activity finishes in both cases, after any new activity has been started.
        requireActivity().finish()
    }

    /**
     * A simple pager adapter that represents 5 SubscriptionBannerFragment objects, in
     * sequence.
     */
    private inner class BannerPagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle
    ) :
        FragmentStateAdapter(fm, lifecycle) {
        /**
         * Must equal the number of banner indicator views set in onPageSelected.
         */
        private val bannerCounts = 5
        private val listFragment = arrayOfNulls<SubscriptionBannerFragment>(bannerCounts)

        /**
         * Every page fragment is created once here, so createFragment hands out the same instance
         * for a position each time.
         */
        init {
            for (i in 0 until bannerCounts) {
                val fragment = SubscriptionBannerFragment()
                fragment.position = i
                listFragment[i] = fragment
            }
        }

        override fun getItemCount(): Int {
            return bannerCounts
        }

        override fun createFragment(position: Int): Fragment {
            // Non-null for 0 to 4 because init fills every slot; any other position throws.
            return listFragment[position]!!
        }
    }

    companion object {
        const val NO_FLAGS: Int = 0
        const val SP_RA_LAST_SHOWN: String = "SP_RA_LAST_SHOWN"
        const val SP_RA_NEED: String = "SP_RA_NEED"
        const val SP_RA_COUNT_SHOWN: String = "SP_RA_COUNT_SHOWN"
    }

    /**
     * Returns true when the dialog is due and records that showing; e.g. first call shows at day
     * 0, then day 1, 4, 7 and 10, after which it always returns false.
     */
    fun checkIfNeedShowRater(): Boolean {
        if (!prefs.getBoolean(SP_RA_NEED, true)) return false

        val current = System.currentTimeMillis()
        val last = prefs.getLong(SP_RA_LAST_SHOWN, 0)
        val oneDay = 24 * 60 * 60 * 1000L
        val threeDays = 3 * oneDay

        val count = prefs.getInt(SP_RA_COUNT_SHOWN, 0)
        // The count is how many times the dialog has been allowed; the required gap is one day
        // after the first showing and three days after later ones.
        when (count) {
            0 -> {
                prefs.edit().putInt(SP_RA_COUNT_SHOWN, 1).apply()
                prefs.edit().putLong(SP_RA_LAST_SHOWN, current).apply()
                return true
            }

            1 -> {
                if (current >= last + oneDay) {
                    prefs.edit().putInt(SP_RA_COUNT_SHOWN, 2).apply()
                    prefs.edit().putLong(SP_RA_LAST_SHOWN, current).apply()
                    return true
                }
            }

            2, 3 -> {
                if (current >= last + threeDays) {
                    prefs.edit().putInt(SP_RA_COUNT_SHOWN, count + 1).apply()
                    prefs.edit().putLong(SP_RA_LAST_SHOWN, current).apply()
                    return true
                }
            }

            // The final showing turns SP_RA_NEED off instead of bumping the count, so every later
            // call returns false at the first check.
            4 -> {
                if (current >= last + threeDays) {
                    prefs.edit().putBoolean(SP_RA_NEED, false).apply()
                    return true
                }
            }
        }
        // Reached when the interval has not yet passed or the stored count is outside 0 to 4.
        return false
    }
}
