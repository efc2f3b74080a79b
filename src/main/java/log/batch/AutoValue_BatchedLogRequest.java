/*
 * Immutable value around one list of LogRequest, from which equality, hash code and text form are
 * all derived.
 */
package log.batch;

import com.google.android.datatransport.cct.internal.LogRequest;

import java.util.List;

final class AutoValue_BatchedLogRequest extends BatchedLogRequest {

  private final List<LogRequest> logRequests;

  AutoValue_BatchedLogRequest(List<LogRequest> logRequests) {
    // Rejecting null here means c() never returns null.
    if (logRequests == null) {
      throw new NullPointerException("Null logRequests");
    }
    // Keeps the caller's list itself, so later changes to that list show through c(), equals and
    // hashCode.
    this.logRequests = logRequests;
  }

  @Override
  public List<LogRequest> c() {
    return logRequests;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BatchedLogRequest) {
      BatchedLogRequest that = (BatchedLogRequest) o;
      // Accepts any BatchedLogRequest, comparing lists through c().
      return this.logRequests.equals(that.c());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For an empty list, whose hashCode is 1, h becomes 1000003 ^ 1 = 1000002.
    int h = 1;
    h *= 1000003;
    h ^= this.logRequests.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "BatchedLogRequest{"
        + "logRequests=" + logRequests
        + "}";
  }

}
