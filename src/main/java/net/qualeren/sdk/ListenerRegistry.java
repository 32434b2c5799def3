package net.qualeren.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.qualeren.sdk.listener.DispatchListener;

public class ListenerRegistry {
    private static AtomicLong nextId = new AtomicLong(0);
    private static Map<Long, DispatchListener> listeners = Collections.synchronizedMap(new HashMap<Long, DispatchListener>());
    /**
     * Ids start at 1, so 0 means a null listener was not registered.
     */
    public static long register(DispatchListener listener) {
        if (listener == null) {
            return 0;
        }
        long id = nextId.incrementAndGet();
        listeners.put(id, listener);
        return id;
    }

    /**
     * This returns null for 0 or an unknown id.
     */
    public static DispatchListener unregister(long id) {
        return listeners.remove(id);
    }
}
