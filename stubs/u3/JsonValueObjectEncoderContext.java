package u3;

import android.util.JsonWriter;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stand-in for the JSON encoding context (package-private in the served library): writes a batch
 * as JSON; the served encoder of BatchedLogRequest does the encoding.
 */
public class JsonValueObjectEncoderContext {
    public final Writer writer;
    public final JsonWriter jsonWriter;

    public JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.jsonWriter = new JsonWriter(writer);
    }

    public JsonValueObjectEncoderContext add(Object value, boolean inline) throws IOException {
        // Encoder maps and inline go unused, while the real context picks encoders by value type.
        BatchedLogRequest.createDataEncoder().encode(value, writer);
        return this;
    }

    public void close() throws IOException {
        writer.flush();
    }
}
