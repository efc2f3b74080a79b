/*
 * Abstract event with an optional code, a payload and a priority; both factories return an
 * AutoValueEvent with a null code and either VERY_LOW or HIGHEST priority.
 */
package app.events2;

import com.google.android.datatransport.Priority;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {

  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();

  public static <T> Event<T> veryLowPriority(T payload) {
    return new AutoValueEvent<T>(null, payload, Priority.VERY_LOW);
  }

  public static <T> Event<T> highestPriority(T payload) {
    return new AutoValueEvent<T>(null, payload, Priority.HIGHEST);
  }

}
