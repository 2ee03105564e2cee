package k1;

import com.google.android.datatransport.cct.internal.LogResponse;

import java.io.IOException;
import java.io.Reader;

/** Stand-in for the log response parser; the served LogResponse parses the JSON. */
public final class s_2 {
    public static Object a(Reader reader) throws IOException {
        return new m_2(LogResponse.fromJson(reader).getNextRequestWaitMillis());
    }
}
