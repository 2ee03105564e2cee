/*
 * Loads every profile file from the audiogram profile directory into a map keyed by profile name,
 * once, when the shared instance is built. Each file holds an L section and an R section of
 * frequency=level or frequency=level=extra lines, then an S section of five settings lines;
 * writeProfile produces this layout and readProfile parses it. listByCategory and getProfile hand
 * out clones, so edits to returned profiles do not reach the map. addProfile checks the label,
 * stores a clone, writes the file and signals the count LiveData.
 */
package app.profile;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import app.profile.AudioProfile.EarMode;

import audiogram.AudiogramConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProfileStore {
    public static final ProfileStore INSTANCE = new ProfileStore();
    /**
     * Only ever set to 0 here, but each setValue still notifies observers, so it works as a change
     * signal rather than a real count.
     */
    public final MutableLiveData<Integer> count;
    public final HashMap<String, AudioProfile> profiles = new HashMap<>();

    public ProfileStore() {
        MutableLiveData<Integer> profileCount = new MutableLiveData<>();
        this.count = profileCount;
        profileCount.setValue(0);
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // store empty.
        File[] files = new File(AudiogramConstants.getProfileDirectory()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() && file.getName().endsWith(".ag.txt")) {
                    try {
                        AudioProfile profile = readProfile(file);
                        if (profile != null) {
                            // A file that fails to parse gives null and is skipped; an IOException
                            // is printed and loading goes on with the next file.
                            this.profiles.put(profile.name, profile);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean isUnique(AudioProfile audioProfile) {
        // A null or empty label never counts as unique, so addProfile rejects it.
        if (audioProfile.label == null || audioProfile.label.length() == 0) {
            return false;
        }
        for (AudioProfile other : this.profiles.values()) {
            // A name or label missing from a stored profile's file compares without throwing.
            if (!java.util.Objects.equals(other.name, audioProfile.name) && audioProfile.label.equals(other.label)) {
                return false;
            }
        }
        return true;
    }

    public List<AudioProfile> listByCategory(int type) {
        ArrayList result = new ArrayList();
        for (AudioProfile profile : this.profiles.values()) {
            boolean matches = false;
            // Type 0 matches every profile, 1 matches the Bluetooth category and 2 the headset
            // category; any other type matches nothing and gives an empty list.
            if (type != 1) {
                if (type == 2) {
                    if ("HeadSet Name".equals(profile.category)) {
                        matches = true;
                    }
                } else if (type == 0) {
                    matches = true;
                }
            } else if ("Bluetooth Name".equals(profile.category)) {
                matches = true;
            }
            if (matches) {
                result.add(profile.clone());
            }
        }
        Collections.sort(result);
        return result;
    }

    public final AudioProfile readProfile(File file) throws IOException {
        AudioProfile.RawProfile rawProfile = new AudioProfile.RawProfile();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        int leftCount = 0;
        int rightCount = 0;
        // Lines after "S": 1 name, 2 label, 3 level, 4 timestamp, 5 category
        int settingsLine = 1;
        int section = 1;
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            } else if (line.equals("L")) {
                section = 1;
            } else if (line.equals("R")) {
                section = 2;
            } else if (line.equals("S")) {
                section = 3;
            } else {
                try {
                    if (section == 1) {
                        String[] parts = line.split("=");
                        // The first part, the frequency, is not read back; only the line's
                        // position in the section decides which frequency a level belongs to. A
                        // Unicode minus sign is turned into an ASCII hyphen so that parseDouble
                        // accepts it.
                        rawProfile.leftLevels[leftCount] = Double.parseDouble(parts[1].replaceAll("−", "-"));
                        if (parts.length == 3) {
                            rawProfile.leftExtra[leftCount] = Double.parseDouble(parts[2].replaceAll("−", "-"));
                            rawProfile.hasExtra = true;
                        }
                        leftCount++;
                    } else if (section != 2) {
                        if (section == 3) {
                            if (settingsLine == 1) {
                                rawProfile.name = line;
                            } else if (settingsLine == 2) {
                                rawProfile.label = line;
                            } else if (settingsLine == 3) {
                                rawProfile.level = Integer.valueOf(line).intValue();
                            } else if (settingsLine == 4) {
                                rawProfile.timestamp = Long.valueOf(line).longValue();
                            } else if (settingsLine == 5) {
                                rawProfile.category = line;
                            }
                            settingsLine++;
                        }
                    } else {
                        String[] parts = line.split("=");
                        rawProfile.rightLevels[rightCount] = Double.parseDouble(parts[1].replaceAll("−", "-"));
                        if (parts.length == 3) {
                            rawProfile.rightExtra[rightCount] = Double.parseDouble(parts[2].replaceAll("−", "-"));
                            rawProfile.hasExtra = true;
                        }
                        rightCount++;
                    }
                } catch (Exception e) {
                    // Any parse failure drops the whole file. A missing '=' or a line past the
                    // frequency count throws an index exception, and a bad number throws a format
                    // exception.
                    rawProfile = null;
                    break;
                }
            }
        }
        bufferedReader.close();
        if (rawProfile == null) {
            return null;
        }
        double[] frequencies = AudiogramConstants.frequencies;
        // A side counts only when it has exactly N lines, N being the frequency count. A left-only
        // file gives N and 0 lines, so the mode is ONLY_LEFT; if neither side is full, the profile
        // is dropped.
        if (leftCount == frequencies.length && rightCount == frequencies.length) {
            rawProfile.mode = EarMode.BOTH;
        } else if (leftCount == frequencies.length) {
            rawProfile.mode = EarMode.ONLY_LEFT;
        } else if (rightCount == frequencies.length) {
            rawProfile.mode = EarMode.ONLY_RIGHT;
        } else {
            rawProfile = null;
        }
        if (rawProfile != null) {
            AudioProfile audioProfile = new AudioProfile();
            audioProfile.mode = rawProfile.mode;
            audioProfile.hasExtra = rawProfile.hasExtra;
            EarMode mode = rawProfile.mode;
            if (mode == EarMode.BOTH) {
                // Only full sides are copied, and the other side's arrays stay null. The extra
                // arrays are copied only when at least one line had an extra value.
                audioProfile.leftLevels = rawProfile.leftLevels.clone();
                audioProfile.rightLevels = rawProfile.rightLevels.clone();
                if (rawProfile.hasExtra) {
                    audioProfile.leftExtra = rawProfile.leftExtra.clone();
                    audioProfile.rightExtra = rawProfile.rightExtra.clone();
                }
            } else if (mode == EarMode.ONLY_LEFT) {
                audioProfile.leftLevels = rawProfile.leftLevels.clone();
                if (rawProfile.hasExtra) {
                    audioProfile.leftExtra = rawProfile.leftExtra.clone();
                }
            } else if (mode == EarMode.ONLY_RIGHT) {
                audioProfile.rightLevels = rawProfile.rightLevels.clone();
                if (rawProfile.hasExtra) {
                    audioProfile.rightExtra = rawProfile.rightExtra.clone();
                }
            } else {
                return null;
            }
            audioProfile.label = rawProfile.label;
            audioProfile.name = rawProfile.name;
            audioProfile.level = rawProfile.level;
            audioProfile.timestamp = rawProfile.timestamp;
            audioProfile.category = rawProfile.category;
            return audioProfile;
        }
        return null;
    }

    public boolean addProfile(AudioProfile audioProfile) {
        // A failed label check throws IllegalArgumentException instead of returning false; false
        // is returned only when the write fails.
        if (isUnique(audioProfile)) {
            // The map entry, a clone, is stored before the file is written, so it stays in the map
            // even if the write fails.
            this.profiles.put(audioProfile.name, audioProfile.clone());
            this.count.setValue(0);
            try {
                writeProfile(audioProfile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            throw new IllegalArgumentException("Profile with same name");
        }
    }

    @SuppressLint({"DefaultLocale"})
    public final void writeProfile(AudioProfile audioProfile) throws FileNotFoundException, UnsupportedEncodingException {
        // The file name is the profile name plus .ag.txt, the same suffix the constructor scans
        // for, so an existing file for that name is overwritten.
        PrintWriter printWriter = new PrintWriter(AudiogramConstants.getProfileDirectory() + "/" + audioProfile.name + ".ag.txt", "UTF-8");
        printWriter.println("L");
        // Both markers are always written, so a one-ear profile leaves an empty section that
        // readProfile counts as 0 lines.
        if (audioProfile.mode != EarMode.ONLY_RIGHT) {
            int i = 0;
            while (true) {
                double[] frequencies = AudiogramConstants.frequencies;
                if (i >= frequencies.length) {
                    break;
                }
                // Six-decimal formatting in the default locale may use a comma, so commas become
                // dots: 250 in a comma locale gives 250,000000, which is written as 250.000000.
                // When hasExtra is set, the extra array for this side must be non-null.
                printWriter.println((audioProfile.hasExtra ? String.format("%.06f=%.06f=%.06f", frequencies[i], audioProfile.leftLevels[i], audioProfile.leftExtra[i]) : String.format("%.06f=%.06f", frequencies[i], audioProfile.leftLevels[i])).replace(",", "."));
                i++;
            }
        }
        printWriter.println("R");
        if (audioProfile.mode != EarMode.ONLY_LEFT) {
            int i = 0;
            while (true) {
                double[] frequencies = AudiogramConstants.frequencies;
                if (i >= frequencies.length) {
                    break;
                }
                printWriter.println((audioProfile.hasExtra ? String.format("%.06f=%.06f=%.06f", frequencies[i], audioProfile.rightLevels[i], audioProfile.rightExtra[i]) : String.format("%.06f=%.06f", frequencies[i], audioProfile.rightLevels[i])).replace(",", "."));
                i++;
            }
        }
        printWriter.println("S");
        printWriter.println(audioProfile.name);
        printWriter.println(audioProfile.label);
        printWriter.println(audioProfile.level);
        printWriter.println(audioProfile.timestamp);
        printWriter.println(audioProfile.category);
        printWriter.close();
    }

    public AudioProfile getProfile(String name) {
        // Returns a copy. A name not in the map makes get return null, and the clone call then
        // throws NullPointerException.
        return this.profiles.get(name).clone();
    }
}
