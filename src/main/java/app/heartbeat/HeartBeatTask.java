package app.heartbeat;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of two controller jobs chosen by type: 0 records a heartbeat, any other value drains
 * the store into a header string.
 */
public final class HeartBeatTask implements Callable {

  public final HeartBeatController owner;

  public final int type;

  public HeartBeatTask(final HeartBeatController owner, final int type) {
    this.type = type;
    this.owner = owner;
  }

  /**
   * Computes a result, or throws an exception if unable to do so.
   *
   * @return computed result
   */
  @Override
  public final Object call() throws IOException, JSONException {
    switch (type) {
        case 0:
            HeartBeatController controller = owner;
            // Locks the controller so recording and draining never interleave on the same store.
            synchronized (controller) {
                // Stores the current time in milliseconds against the user agent published right
                // now.
                controller.storage.get().add(System.currentTimeMillis(), controller.userAgentProvider.get().getUserAgent());
            }
            return null;
        default:
            HeartBeatController controller1 = owner;
            synchronized (controller1) {
                HeartBeatStore store = controller1.storage.get();
                List<HeartBeatResult> result = store.getAll();
                // Clearing inside the same lock as the read means each heartbeat is reported at
                // most once; a failure after this point loses the drained entries.
                store.clear();
                JSONArray array = new JSONArray();
                for (int i = 0; i < result.size(); i++) {
                    HeartBeatResult hb = result.get(i);
                    JSONObject hbJson = new JSONObject();
                    hbJson.put("agent", hb.getUserAgent());
                    // Dates are copied into a JSON array in list order.
                    hbJson.put("dates", new JSONArray(hb.getUsedDates()));
                    array.put(hbJson);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("heartbeats", array);
                // The payload always carries version "2", even when the heartbeat list is empty.
                jsonObject.put("version", "2");
                return getCompressedString(jsonObject);
            }
    }
  }

    // Gzips the JSON text and encodes the result as URL-safe Base64 without padding or line breaks.
    private String getCompressedString(JSONObject jsonObject) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Streams close innermost first, so the gzip trailer is written before the Base64 stream
        // flushes its last bytes.
        try (Base64OutputStream b64OutputStream = new Base64OutputStream(outputStream, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)) {
            try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(b64OutputStream)) {
                gzipOutputStream.write(jsonObject.toString().getBytes("UTF-8"));
            }
        }
        // Base64 output is ASCII, so decoding it as UTF-8 is lossless.
        return outputStream.toString("UTF-8");
    }
}
