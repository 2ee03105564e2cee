/*
 * Carries the file descriptor and the byte length that decoder message 6 reads, starting at offset
 * 0.
 */
package decoder;

import java.io.FileDescriptor;

public class FdTrack {
    public FileDescriptor fileDescriptor;
    public long length;

    @Override
    public String toString() {
        return "FdTrack{" + "Fd=" + fileDescriptor + ", Length=" + length + '}';
    }
}
