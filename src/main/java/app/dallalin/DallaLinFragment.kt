/*
 * Runs an ear-by-ear tone test on a two-way seek bar, whose progress counts the steps. Each step
 * picks a frequency index from a fixed table and an ear from the step's parity, then plays the
 * tone at a fixed level and shows that level. Nothing is observed or reset until the microphone
 * permission is granted, and a denial closes the activity. On creation the shared profile's ear
 * mode is set to both ears. While testRunning is true, a back press raises a non-cancelable abort
 * dialog; otherwise it reports cancellation to the hosting activity, which must implement
 * DallaLinListener.
 */
package app.dallalin

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import app.audio.AudioController
import app.audio.EarSide
import app.audio.NoiseRecorder
import app.audio.ToneGenerator
import app.profile.AudioProfile
import app.settings.CancelDialogListener
import app.audio.RecorderSource
import app.settings.AppSettings
import app.viewmodel.SharedViewModel
import com.jalbevex.listeningdevice.R
import com.jalbevex.listeningdevice.ui.activities.extended.ExtActivityToolbar
import android.widget.Button
import android.widget.TextView
import com.jalbevex.listeningdevice.ui.customViews.DallaLinView
import com.jalbevex.listeningdevice.ui.customViews.LinearSeekBar
import ui.base.BaseViewFragment

class DallaLinFragment : BaseViewFragment() {

    // the views of fragment_ht_testing_ears_advanced
    val hearing_test_view: DallaLinView get() = findViewCached(R.id.hearing_test_view) as DallaLinView
    /**
     * Each view property is a getter, so findViewCached is called on every read and the view is
     * not held in a field.
     */
    val btn_start_test: Button get() = findViewCached(R.id.btn_start_test) as Button
    val btn_hear: Button get() = findViewCached(R.id.btn_hear) as Button
    val btn_not_hear: Button get() = findViewCached(R.id.btn_not_hear) as Button
    val tv_db: TextView get() = findViewCached(R.id.tv_db) as TextView

    /**
     * Set from the hosting activity in onCreate; the cast throws if that activity does not
     * implement DallaLinListener.
     */
    lateinit var fragmentListener: DallaLinListener
    @JvmField val toneGenerator = ToneGenerator()
    // frequency indices, one per pair of steps (left ear, right ear)
    private val frequencies: Array<Int> = arrayOf(3, 4, 5, 6, 7, 2, 1, 0)
    /**
     * Only cleared here, in resetTest; both back handlers read it to choose between the abort
     * dialog and plain cancellation.
     */
    @JvmField var testRunning: Boolean = false
    /**
     * reversals and descending go back to 0 and true on every step change in changeProgress.
     */
    @JvmField var reversals: Int = 0
    @JvmField var descending: Boolean = true
    lateinit var noiseRecorder: NoiseRecorder
    @JvmField val audioController  = AudioController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedProfile= ViewModelProvider(requireActivity()).get(SharedViewModel::class.java).profileBase
        sharedProfile.mode = AudioProfile.EarMode.BOTH

        fragmentListener = requireActivity() as DallaLinListener

        noiseRecorder = NoiseRecorder()
        noiseRecorder.recorderSource = RecorderSource
    }

    override fun onPause() {

        super.onPause()
        // The recorder stops whenever the fragment leaves the foreground.
        noiseRecorder.stop()
        // So does the tone; its step stays, so an answer after the return still counts.
        toneGenerator.track?.release()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_ht_testing_ears_advanced,container,false)
    }

    override fun handleBackPressed(): Boolean {

        if (testRunning) {

            showAbortDialog()

        } else {

            fragmentListener.onTestCancelled()
        }
        return true
    }

    override fun onPermissionDenied(permission: String) {

        if (permission == Manifest.permission.RECORD_AUDIO) {

            // Only a denied microphone permission ends the screen; other denials are ignored.
            requireActivity().finish()
        }

    }

    override fun onPermissionGranted(permission: String) {

        if (permission == Manifest.permission.RECORD_AUDIO) {

            // The two observers are set up only once the microphone permission is granted, for as
            // long as the view lives, and the recorder is started before its data is observed.
            AppSettings.deviceType.observe(viewLifecycleOwner, AbortWarningObserver(this,0))
            audioController.start()
            audioController.volume.observe(viewLifecycleOwner,AbortWarningObserver(this,1))
            // The view then starts idle: progress 0, with only the start button visible.
            resetTest()
        }
    }

    override fun onBackPressed() {

        if (testRunning) {

            showAbortDialog()

        } else {

            fragmentListener.onTestCancelled()
        }
    }

    override fun initViews() {

        val activity = this.activity as ExtActivityToolbar
        activity.configureToolbar(true, false, false)
        activity.setToolbarTitle(R.string.toolbar_title_hearing_test)
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(
            resources,
            R.color.colorToolbar,
            null
        )
    }

    /**
     * Puts the test back to its idle layout. reversals and descending keep their values here and
     * are reset by the next step instead.
     */
    fun resetTest() {

        testRunning = false
        toneGenerator.reset()
        hearing_test_view.progress = 0

        btn_start_test.visibility = View.VISIBLE
        btn_hear.visibility = View.INVISIBLE
        btn_not_hear.visibility = View.INVISIBLE
        tv_db.visibility = View.INVISIBLE
    }

    /**
     * Moves one step forward or back and plays that step's tone at -55.0 to the ear given by
     * parity. Odd progress goes to the left ear and even to the right, so progress 1 is left and 2
     * is right for the same frequency.
     */
    fun changeProgress(increase: Boolean) {

        if (increase) {

            hearing_test_view.progress = hearing_test_view.progress + 1

        } else {

            hearing_test_view.progress = hearing_test_view.progress - 1

        }

        descending = true
        // A new step restarts reversal tracking from a descending run with no reversals.
        reversals = 0

        toneGenerator.play(currentFrequency(), if (hearing_test_view.progress % 2 == 1) EarSide.LEFT else EarSide.RIGHT, -55.0)
        showDbLevel(-55.0)
    }

    /**
     * Two consecutive steps share one table entry: progress 1 and 2 give index 0 and frequency
     * index 3, and progress 3 and 4 give index 1 and frequency index 4. At progress 0, integer
     * division truncates toward zero, so (0-1)/2 is also 0.
     */
    fun currentFrequency(): Int {

        val index = (hearing_test_view.progress-1)/2

        return frequencies[index]
    }

    fun notifyTestDone() {

        fragmentListener.onTestFinished()
    }

    /**
     * Shows the level offset by 90 and truncated toward zero, so -55.0 shows as 35, followed by
     * the unit string.
     */
    @SuppressLint("SetTextI18n")
    fun showDbLevel(db: Double) {

        tv_db.text = "${(90 + db).toInt()} ${resources.getString(R.string.tv_db)}"
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or by back, so one of its two buttons
     * must be chosen; OK goes to DialogClickListener with code 0.
     */
    private fun showAbortDialog()= AlertDialog.Builder(requireActivity())
            .setTitle(R.string.ad_title_warning_bold)
            .setCancelable(false)
            .setMessage(R.string.ad_message_abort_hearing_test)
            .setPositiveButton(R.string.ad_button_ok, DialogClickListener(this,0))
            .setNegativeButton(R.string.ad_button_cancel, CancelDialogListener.cancelFirst)
            .create()
            .show()


    /**
     * Read in onCreate from the activity-scoped SharedViewModel.
     */
    lateinit var sharedProfile: AudioProfile.ProfileBase
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Two-way mode matches changeProgress moving the progress both up and down.
        hearing_test_view.mode=LinearSeekBar.MODE_TWO_WAY
        btn_hear.setOnClickListener(DallaLinClickListener(this,0))
        btn_not_hear.setOnClickListener(DallaLinClickListener(this,1))
        // The three buttons share one listener class and are told apart by code: 0 for hear, 1 for
        // not hear, 2 for start.
        btn_start_test.setOnClickListener(DallaLinClickListener(this,2))

        // Listeners are attached first, but resetTest, which shows the start button and hides the
        // others, runs only from onPermissionGranted.
        requestRecordAudioPermission()
    }

}//end class
