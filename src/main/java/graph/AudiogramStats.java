package graph;

import android.content.Context;

import com.jalbevex.listeningdevice.R;

import audiogram.AudiogramConstants;

/**
 * Degree and description of a hearing loss from one ear's thresholds. A threshold of t dB below
 * full scale is a hearing level of 90 + t dB HL; the loss is graded by the pure-tone average of
 * 500, 1000, 2000 and 4000 Hz.
 */
public class AudiogramStats {
    /** Upper bounds (dB HL) of the grades normal, mild, moderate, moderately severe, severe. */
    public static final double[] GRADES = {25.0, 40.0, 55.0, 70.0, 90.0};
    /**
     * Indexed by grade(), 0 to 5, so each array needs one entry more than GRADES.
     */
    public static final int[] DEGREES = {R.string.degree_normal, R.string.degree_mild, R.string.degree_moderate,
            R.string.degree_moderately_severe, R.string.degree_severe, R.string.degree_profound};
    public static final int[] DESCRIPTIONS = {R.string.description_normal, R.string.description_mild,
            R.string.description_moderate, R.string.description_moderately_severe, R.string.description_severe,
            R.string.description_profound};
    /** Neighbouring bands further apart than this (dB) make the result worth retesting. */
    public static final double MAX_STEP = 35.0;

    public final double[] levels;

    public AudiogramStats(double[] levels) {
        this.levels = levels;
    }

    public boolean hasData() {
        return levels != null && levels.length == AudiogramConstants.frequencies.length;
    }

    /** Mean hearing level over 500, 1000, 2000 and 4000 Hz in dB HL. */
    public double pureToneAverage() {
        // Takes bands 2, 3, 4 and 6, so it needs at least seven levels. Example: all at -60 dB
        // gives 90 - 60 = 30 dB HL, which is mild.
        return 90.0 + (levels[2] + levels[3] + levels[4] + levels[6]) / 4.0;
    }

    public int grade() {
        double average = pureToneAverage();
        int grade = 0;
        // An average equal to a bound stays in the lower grade: 25 dB HL is still grade 0.
        while (grade < GRADES.length && average > GRADES[grade]) {
            grade++;
        }
        return grade;
    }

    public String getDegree(Context context) {
        return context.getString(DEGREES[grade()]);
    }

    public String getDescription(Context context) {
        return context.getString(DESCRIPTIONS[grade()]);
    }

    /** True when neighbouring bands differ by more than MAX_STEP. */
    public boolean needsValidation() {
        // Levels must not be null here.
        for (int band = 1; band < levels.length; band++) {
            if (Math.abs(levels[band] - levels[band - 1]) > MAX_STEP) {
                return true;
            }
        }
        return false;
    }
}
