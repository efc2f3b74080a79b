/*
 * Groups session events per AccessTokenCacheKey in a map of accumulators, creating an accumulator
 * the first time a key is seen. Every public method synchronizes on the store, and addEvent and
 * addEvents reach getOrCreateAccumulator under that same reentrant lock.
 */
package app.tokencache;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import internal.DeviceIdentifiers;

class SessionEventsStore {
    private final HashMap<AccessTokenCacheKey, SessionAccumulator> accumulators = new HashMap();

    public SessionEventsStore() {
    }

    private synchronized SessionAccumulator getOrCreateAccumulator(AccessTokenCacheKey key) {
        SessionAccumulator sessionAccumulator = (SessionAccumulator)this.accumulators.get(key);
        if (sessionAccumulator == null) {
            Context context = com.facebook.g_2.e();
            // A new accumulator is seeded with device identifiers and an anonymous id, both
            // derived from the same context.
            sessionAccumulator = new SessionAccumulator(DeviceIdentifiers.forContext(context), EventLogger.getAnonymousId(context));
        }

        // This runs on both paths; for an existing key it stores the same accumulator again.
        this.accumulators.put(key, sessionAccumulator);
        return sessionAccumulator;
    }

    public synchronized void addEvent(AccessTokenCacheKey key, SessionEvent event) {
        SessionAccumulator sessionAccumulator = this.getOrCreateAccumulator(key);
        sessionAccumulator.addEvent(event);
    }

    public synchronized void addEvents(SessionEventBatch batch) {
        // A null batch is ignored.
        if (batch != null) {
            for (AccessTokenCacheKey key : batch.keys()) {
                SessionAccumulator accumulator = this.getOrCreateAccumulator(key);

                for (SessionEvent event : batch.eventsFor(key)) {
                    accumulator.addEvent(event);
                }
            }

        }
    }

    public synchronized SessionAccumulator getAccumulator(AccessTokenCacheKey key) {
        // Returns null for a key that has no accumulator yet; this method does not create one.
        return (SessionAccumulator)this.accumulators.get(key);
    }

    public synchronized int getEventCount() {
        int result = 0;

        for (SessionAccumulator accumulator : this.accumulators.values()) {
            result += accumulator.getEventCount();
        }

        return result;
    }

    public synchronized Set<AccessTokenCacheKey> getKeys() {
        // Returns the map's live key view, not a copy, so later additions show through it.
        return this.accumulators.keySet();
    }
}
