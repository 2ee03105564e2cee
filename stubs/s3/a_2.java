package s3;

/** Stand-in for the DataEncoder type the upload backend holds. */
public interface a_2 {
}
