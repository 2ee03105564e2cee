package e4;

/** Stand-in for FirebaseRemoteConfigSettings: the minimum fetch interval in seconds. */
public class h_2 {
    public final long minimumFetchIntervalInSeconds;

    public h_2(b_2 builder, Object unused) {
        this.minimumFetchIntervalInSeconds = builder.a;
    }

    /** Settings builder; a is the minimum fetch interval in seconds. */
    public static class b_2 {
        public long a = com.google.firebase.remoteconfig.internal.a_2.i_3;
    }
}
