/*
 * Mutable holder for the pipeline's latest status code, 0 until one is stored.
 */
package decoder;

public class DecoderStatus {
    public int state = 0;

}
