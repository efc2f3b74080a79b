/*
 * Immutable Event holding an optional code plus a required payload and priority; equals, hashCode
 * and toString all use these three values.
 */
package app.events2;

import com.google.android.datatransport.Priority;
import java.util.Objects;

final class AutoValueEvent<T> extends Event<T> {
  private final Integer code;
  private final T payload;
  private final Priority priority;

  AutoValueEvent(Integer code, T payload, Priority priority) {
    this.code = code;
    // A null payload or priority throws NullPointerException with the given message; a null code
    // is allowed and is handled in equals and hashCode.
    Objects.requireNonNull(payload, "Null payload");
    this.payload = payload;
    Objects.requireNonNull(priority, "Null priority");
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return this.code;
  }

  @Override
  public T getPayload() {
    return this.payload;
  }

  @Override
  public Priority getPriority() {
    return this.priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any Event through its getters, not only with this class.
    if (o instanceof Event) {
      Event other = (Event) o;
      return (this.code == null ? other.getCode() == null : this.code.equals(other.getCode())) &&
          this.payload.equals(other.getPayload()) &&
          this.priority.equals(other.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1000003;
    // A null code contributes 0; each field is XORed in, then the result is multiplied by 1000003
    // before the next field.
    h = h ^ (this.code == null ? 0 : this.code.hashCode());
    h = h * 1000003;
    h = h ^ this.payload.hashCode();
    h = h * 1000003;
    h = h ^ this.priority.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }
}
