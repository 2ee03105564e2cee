package sink;

/** Where decoded blocks go before the audio track: the hearing processing. */
public interface AudioSink {
}
