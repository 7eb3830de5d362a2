package com.zaldefen.lan.manager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Named single-thread pools: every call with the same name gets the same pool, so the work sent to
 * one pool runs in submission order.
 */
public class ThreadManager {

    /**
     * HashMap is not thread-safe; it is only touched inside the synchronized getSinglePool.
     */
    private static final HashMap<String, ThreadPoolProxy> singlePools = new HashMap<>();

    public static synchronized ThreadPoolProxy getSinglePool(String name) {
        ThreadPoolProxy proxy = singlePools.get(name);
        if (proxy == null) {
            proxy = new ThreadPoolProxy(name);
            singlePools.put(name, proxy);
        }
        return proxy;
    }

    public static class ThreadPoolProxy {
        private final ExecutorService executor;

        /**
         * Nothing here shuts a pool down; the map holds each one for the life of the process.
         */
        private ThreadPoolProxy(final String name) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // The thread takes the pool's name.
                    Thread thread = new Thread(r, name);
                    // Daemon threads don't keep the JVM alive at exit.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }

        /**
         * Returns without waiting; the task runs after those sent to this pool before it.
         */
        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
