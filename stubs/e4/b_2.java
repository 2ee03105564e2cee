package e4;

import java.util.concurrent.Callable;

/** Stand-in: stores the settings' minimum fetch interval where the fetch handler reads it. */
public class b_2 implements Callable<Void> {
    public final c_2 config;
    public final h_2 settings;

    public b_2(c_2 config, h_2 settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.g.g.a.edit().putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds).commit();
        return null;
    }
}
