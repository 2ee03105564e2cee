/*
 * Holds up to cap leftover samples, plus a cursor into the current source array.
 */
package decoder;

public class RingBuffer {
    public short[] buffer;
    public short[] source;
    public int count;
    public int sourceOffset, sourceLength;

    public RingBuffer(int cap) {
        this.buffer = new short[cap];
        this.count = 0;
    }
}
