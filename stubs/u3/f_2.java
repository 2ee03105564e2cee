package u3;

import android.util.JsonWriter;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stand-in for the JSON encoding context: writes a batch as JSON; the served encoder of
 * BatchedLogRequest does the encoding.
 */
public class f_2 {
    public final Writer writer;
    public final JsonWriter b;

    public f_2(Writer writer, Map objectEncoders, Map valueEncoders, Object fallback, boolean ignoreNulls) {
        this.writer = writer;
        this.b = new JsonWriter(writer);
    }

    public f_2 e(Object value, boolean inline) throws IOException, s3.c_2 {
        try {
            BatchedLogRequest.createDataEncoder().encode(((k1.o_2) value).request, writer);
        } catch (com.google.firebase.encoders.EncodingException e) {
            throw new s3.c_2(e.getMessage(), e);
        }
        return this;
    }

    public void g() throws IOException {
        writer.flush();
    }
}
