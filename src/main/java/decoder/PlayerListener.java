package decoder;

/** The owner of a player pipeline, told of its status and progress. */
public interface PlayerListener {
}
