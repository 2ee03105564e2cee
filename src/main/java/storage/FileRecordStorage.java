/*
 * Stores finished recordings as files and publishes the saved list through LiveData. saveRecord
 * runs on a single background thread. It moves the sound file into the records directory under a
 * random uid and fills in the record's uid, name, path, date and, if untitled, a date title. It
 * then serializes the record beside the sound file, reloads the list, posts it and calls back.
 * load deserializes each .rec file, skips unreadable ones and sorts the rest.
 */
package storage;

import androidx.lifecycle.MutableLiveData;

import com.jalbevex.listeningdevice.App;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Records in the app's records directory: each record's sound as &lt;uid&gt;.wav beside its
 * metadata (title, length, date, amplitudes) as &lt;uid&gt;.rec. The recorder writes into the
 * temporary path; saving moves that file into the directory.
 */
public class FileRecordStorage implements RecordStorage {
    /**
     * Set with setValue in the constructor, which therefore must run on the main thread; later
     * updates come from the executor through postValue.
     */
    public final MutableLiveData<List<MicRecord>> recordings = new MutableLiveData<>();
    /**
     * A single thread runs saves one at a time in submission order, so two saves never move or
     * write files at once.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public FileRecordStorage() {
        recordings.setValue(load());
    }

    public static File getRecordsDir() {
        File directory = new File(App.getAppContext().getFilesDir(), "records");
        // Called on every use, so the directory exists before it is listed or written into.
        directory.mkdirs();
        return directory;
    }

    public String getTempPath() {
        // One fixed path in the cache directory, shared by every recording that is later moved out
        // by store.
        return new File(App.getAppContext().getCacheDir(), "record.wav.tmp").getAbsolutePath();
    }

    @Override
    public void saveRecord(MicRecord record, Callback callback) {
        executor.execute(() -> {
            try {
                // A failed save is only logged, and the list is still reloaded and the callback
                // still called, so callers finish either way.
                store(record);
            } catch (IOException e) {
                android.util.Log.e("FileRecordStorage", "Cannot save " + record, e);
            }
            recordings.postValue(load());
            callback.onSaveComplete();
        });
    }

    private void store(MicRecord record) throws IOException {
        String uid = UUID.randomUUID().toString();
        File sound = new File(getRecordsDir(), uid + ".wav");
        // renameTo reports failure by returning false; that becomes an IOException, so no metadata
        // is written for a sound that was not moved.
        if (!new File(record.getPath()).renameTo(sound)) {
            throw new IOException("Cannot move " + record.getPath());
        }
        record.setUID(uid);
        record.setFileName(sound.getName());
        record.setPath(sound.getAbsolutePath());
        record.setDate(System.currentTimeMillis());
        if (record.getTitle().isEmpty()) {
            record.setTitle(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(new Date(record.getDate())));
        }
        // Written last, so a .rec file appears only after its .wav was moved, and load lists only
        // .rec files.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getRecordsDir(), uid + ".rec")))) {
            out.writeObject(record);
        }
    }

    /** The saved records, newest first. */
    public static List<MicRecord> load() {
        List<MicRecord> records = new ArrayList<>();
        // listFiles returns null when the directory cannot be listed, which the check below treats
        // as no records.
        File[] files = getRecordsDir().listFiles((dir, name) -> name.endsWith(".rec"));
        if (files != null) {
            for (File file : files) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    records.add((MicRecord) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    android.util.Log.w("FileRecordStorage", "Skipping " + file, e);
                }
            }
        }
        // Uses the reverse of MicRecord's own Comparable order; if MicRecord were not Comparable,
        // the sort would throw ClassCastException.
        Collections.sort(records, Collections.reverseOrder());
        return records;
    }
}
