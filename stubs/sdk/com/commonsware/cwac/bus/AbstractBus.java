// Replacement for CWAC Bus (com.commonsware.cwac.bus, not served): a message bus whose receivers are
// registered under a key; a message sent reaches the receivers whose key the Strategy matches with it.
package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBus<M, K, S extends AbstractBus.Strategy<M, K>> {
    public interface Strategy<M, K> {
        boolean isMatch(M message, K key);
    }

    public interface Receiver<M> {
        void onReceive(M message);
    }

    private final List<Object[]> registrations = new ArrayList<>();
    private S strategy;

    public void setStrategy(S strategy) {
        this.strategy = strategy;
    }

    public synchronized void register(K key, Receiver<M> receiver) {
        registrations.add(new Object[]{key, receiver});
    }

    public synchronized void unregister(Receiver<M> receiver) {
        registrations.removeIf(r -> r[1] == receiver);
    }

    @SuppressWarnings("unchecked")
    public void send(M message) {
        List<Object[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(registrations);
        }
        for (Object[] r : copy) {
            if (strategy != null && strategy.isMatch(message, (K) r[0])) ((Receiver<M>) r[1]).onReceive(message);
        }
    }
}
