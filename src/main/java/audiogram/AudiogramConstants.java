package audiogram;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.R;

import java.io.File;

/**
 * The audiogram's frequency bands, the profile level icons and where profiles are stored.
 */
public final class AudiogramConstants {
    /** The eight tested frequencies in Hz; level arrays are indexed in this order. */
    public static final double[] frequencies = {125.0, 250.0, 500.0, 1000.0, 2000.0, 3000.0, 4000.0, 8000.0};

    /** One icon per carousel level 0..15. */
    public static final int[] levelIcons = {R.drawable.ic_svg_profile_d_0_n, R.drawable.ic_svg_profile_d_1_n,
            R.drawable.ic_svg_profile_d_2_n, R.drawable.ic_svg_profile_d_3_n, R.drawable.ic_svg_profile_d_4_n,
            R.drawable.ic_svg_profile_d_5_n, R.drawable.ic_svg_profile_d_6_n, R.drawable.ic_svg_profile_d_7_n,
            R.drawable.ic_svg_profile_d_8_n, R.drawable.ic_svg_profile_d_9_n, R.drawable.ic_svg_profile_d_10_n,
            R.drawable.ic_svg_profile_d_11_n, R.drawable.ic_svg_profile_d_12_n, R.drawable.ic_svg_profile_d_13_n,
            R.drawable.ic_svg_profile_d_14_n, R.drawable.ic_svg_profile_d_15_n};

    public static int getIconRes(int level) {
        // floorMod maps any level, negative ones too, into 0..15: level 17 gives icon 1, level -1
        // gives icon 15.
        return levelIcons[Math.floorMod(level, levelIcons.length)];
    }

    /** The directory of the profiles' .ag.txt files, created on first use. */
    public static String getProfileDirectory() {
        File directory = new File(App.getAppContext().getFilesDir(), "profiles");
        // The result is ignored. False also means the directory already exists, so a failed
        // creation shows only when a file is written.
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
