/*
 * Runs a hearing test to its result screen with HearingTestRun, names it and saves it. The first
 * test reads the written profile file line by line, parses it back through ProfileStore, and
 * follows the app to the audiogram and then to the main screen's list. storeProfile puts a profile
 * in the store before saving, so the save must handle an existing label. An empty name gets the
 * next free ProfileN label, while a taken name is refused with a dialog and no new file.
 */
package app.dallalin;

import static app.dallalin.HearingTestRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalbevex.listeningdevice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.profile.AudioProfile;
import app.profile.ProfileStore;
import app.settings.HomeFragment;
import audiogram.AudiogramConstants;
import pager.ProfilePagerAdapter;

/** A finished hearing test saved as a profile, then its audiogram. */
@RunWith(RobolectricTestRunner.class)
public class SaveProfileTest {
    /**
     * Fresh per test and released in tearDown.
     */
    HearingTestRun run;

    @Before
    public void setUp() {
        run = new HearingTestRun();
    }

    @After
    public void tearDown() {
        run.release();
    }

    /**
     * Types the name into the result screen's field and taps save. It then drains the main looper
     * so the save, any dialog and any screen change are finished before the caller checks.
     */
    void save(String name) {
        ((EditText) run.test.findViewById(R.id.et_name)).setText(name);
        run.test.findViewById(R.id.btn_save).performClick();
        idle();
    }

    /** A profile already saved under label. */
    static void storeProfile(String label) {
        // A one-ear profile with eight zero left levels. The random UUID as name keeps it apart
        // from the profile the test saves.
        AudioProfile profile = new AudioProfile();
        profile.mode = AudioProfile.EarMode.ONLY_LEFT;
        profile.leftLevels = new double[8];
        profile.name = UUID.randomUUID().toString();
        profile.label = label;
        profile.category = "HeadSet Name";
        // As the later file counts show, adding it also writes its file to the profile directory.
        ProfileStore.INSTANCE.addProfile(profile);
    }

    @Test
    public void savedTestIsWrittenReadBackAndDrawn() throws Exception {
        // runToEnd finishes all sixteen steps; the expected file below shows it leaves -52.5 dB at
        // every frequency of both ears.
        run.runToEnd();
        // the fourth page of the carousel is the level
        ViewPager carousel = run.test.findViewById(R.id.viewpager_carousel);
        // Sixteen pages; tapping page 3 selects it, and 3 is the level later written to the file.
        assertEquals(16, carousel.getAdapter().getCount());
        ((ProfilePagerAdapter<?>) carousel.getAdapter()).getPage(3).getView().performClick();
        idle();
        assertEquals(3, carousel.getCurrentItem());
        // Seconds, to bound the saved timestamp from below.
        long before = System.currentTimeMillis() / 1000;
        save("Anna");

        File[] files = HearingTestRun.profileFiles();
        assertEquals(1, files.length);
        // The file is named <uuid>.ag.txt. UUID.fromString throws if the rest of the name is not a
        // UUID.
        String uuid = files[0].getName().replace(".ag.txt", "");
        UUID.fromString(uuid);
        List<String> expected = new ArrayList<>();
        // Expected layout is an ear letter, then one hz=level line per frequency with six
        // decimals, for L and then R. Adding S, the UUID, the label and the level gives 1+8+1+8+4
        // = 22 lines.
        for (String ear : new String[]{"L", "R"}) {
            expected.add(ear);
            for (double hz : AudiogramConstants.frequencies) {
                expected.add(String.format("%.06f=-52.500000", hz));
            }
        }
        List<String> lines = Files.readAllLines(files[0].toPath());
        expected.addAll(Arrays.asList("S", uuid, "Anna", "3"));
        assertEquals(expected, lines.subList(0, 22));
        long timestamp = Long.parseLong(lines.get(22));
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() / 1000);
        assertEquals(Arrays.asList("HeadSet Name"), lines.subList(23, lines.size()));

        // Reading the file back must rebuild the same fields, with both ears present making the
        // mode BOTH.
        AudioProfile read = ProfileStore.INSTANCE.readProfile(files[0]);
        double[] levels = new double[8];
        Arrays.fill(levels, -52.5);
        assertEquals(AudioProfile.EarMode.BOTH, read.mode);
        assertArrayEquals(levels, read.leftLevels, 0);
        assertArrayEquals(levels, read.rightLevels, 0);
        assertEquals(Arrays.asList(uuid, "Anna", 3, timestamp, "HeadSet Name"),
                Arrays.asList(read.name, read.label, read.level, read.timestamp, read.category));
        // The store also holds the profile under its UUID.
        assertEquals("Anna", ProfileStore.INSTANCE.getProfile(uuid).label);

        // the audiogram of both ears
        assertTrue(run.test.currentFragment() instanceof AudiogramResultFragment);
        // The test screen reports success to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(run.test).getResultCode());
        assertEquals("Anna", ((TextView) run.test.findViewById(R.id.tv_profile_name)).getText().toString());
        assertFalse(((TextView) run.test.findViewById(R.id.hl_degreeL)).getText().toString().isEmpty());
        assertFalse(((TextView) run.test.findViewById(R.id.hl_descriptionR)).getText().toString().isEmpty());
        assertNotNull(((ImageView) run.test.findViewById(R.id.graph_ear_left)).getDrawable());
        // Finish closes the test. Its OK result is then handed to the main screen, which switches
        // to the home list holding the new profile.
        run.test.findViewById(R.id.btn_finish).performClick();
        assertTrue(run.test.isFinishing());

        shadowOf(run.main).receiveResult(run.testIntent, Activity.RESULT_OK, null);
        idle();
        assertTrue(run.main.currentFragment() instanceof HomeFragment);
        ListView list = run.main.findViewById(R.id.list_profiles);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anna", ((AudioProfile) list.getAdapter().getItem(0)).label);
    }

    @Test
    public void emptyNameBecomesTheFirstFreeProfileN() throws Exception {
        run.runToEnd();
        // Stored after the test ran but before saving, so the label check at save time sees
        // Profile1 as taken.
        storeProfile("Profile1");
        save("");
        assertTrue(run.test.currentFragment() instanceof AudiogramResultFragment);
        // Two files: the stored profile and the newly saved one.
        assertEquals(2, HearingTestRun.profileFiles().length);
        List<AudioProfile> profiles = ProfileStore.INSTANCE.listByCategory(0);
        // The listing puts the newly saved profile first, so Profile2 is at index 0 and Profile1
        // at index 1.
        assertEquals(Arrays.asList("Profile1", "Profile2"), Arrays.asList(profiles.get(1).label, profiles.get(0).label));
    }

    @Test
    public void sameNameWarnsAndWritesNothing() {
        run.runToEnd();
        storeProfile("Anna");
        // The name collides with the stored label, so a warning appears, the result screen stays,
        // and only the stored profile's file and store entry exist.
        save("Anna");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(run.test.getString(R.string.ad_message_same_name_profile), message.getText().toString());
        assertTrue(run.test.currentFragment() instanceof DallaLinResultFragment);
        assertEquals(1, HearingTestRun.profileFiles().length);
        assertEquals(1, ProfileStore.INSTANCE.profiles.size());
    }
}
