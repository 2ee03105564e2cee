package s3;

/** Stand-in for the encoders' EncodingException. */
public class c_2 extends Exception {
    public c_2(String message, Throwable cause) {
        super(message, cause);
    }
}
