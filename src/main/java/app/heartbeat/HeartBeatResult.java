/*
 * AutoValue base type whose concrete values are AutoValue_HeartBeatResult instances.
 */
package app.heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResult {

  public abstract List<String> getUsedDates();

  public abstract String getUserAgent();
}
