/*
 * Registry of executors per process kind, kept in six static arrays. Each getter builds a
 * WorkerThread or HandlerThreadRunner on first use, names it from KindNames plus a pool suffix,
 * and caches it. allPools groups the six arrays so that stopAll, clearExceptionHandlers and
 * setExceptionHandler can walk one slot across all of them. Those three methods cast every
 * non-null entry to HandlerThreadRunner, so an entry of any other type throws ClassCastException.
 * Every method taking a pid rejects 0 with throw null, which raises NullPointerException.
 */
package app.ekyc3;

/**
 * Executors are created lazily per pid. pid is 1-based and picks slot pid - 1 in every pool, so
 * pid 2 uses slot 1 and a name like KindNames.nameOf(2) plus "_image_processing".
 */
public abstract class ExecutorRegistry {

    /**
     * Each pool has one slot per element of StateUtils.values(4); a pid past that length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final AppScope[] networkMainPools = new AppScope[StateUtils.values(4).length];

    /**
     * Same layout as networkMainPools; getNetworkSub1 fills it.
     */
    public static final AppScope[] networkSub1Pools = new AppScope[StateUtils.values(4).length];

    /**
     * Same layout as networkMainPools; getNetworkSub2 fills it.
     */
    public static final AppScope[] networkSub2Pools = new AppScope[StateUtils.values(4).length];

    /**
     * No method in this class writes to this array, but the three loops over allPools still read
     * it.
     */
    public static final WorkerThread[] chipPools =
            new WorkerThread[StateUtils.values(4).length];

    /**
     * getImageProcessor fills this with WorkerThread instances whose names end in
     * _image_processing.
     */
    public static final AppScope[] imagePools = new AppScope[StateUtils.values(4).length];

    /**
     * getChipProcessor fills this, always at the slot for kind 3.
     */
    public static final AppScope[] chipProcessingPools = new AppScope[StateUtils.values(4).length];

    /**
     * The six inner arrays all have the same length, so slot pid - 1 is in range for each of them
     * whenever it is in range for one.
     */
    public static final AppScope[][] allPools = {
            networkMainPools,
            networkSub1Pools,
            networkSub2Pools,
            chipPools,
            imagePools,
            chipProcessingPools,
    };

    /**
     * Returns the cached image executor for pid, creating a WorkerThread the first time. A pid of
     * 0 throws NullPointerException before any indexing, and a negative pid throws
     * ArrayIndexOutOfBoundsException.
     */
    public static AppScope getImageProcessor(int pid) {
        AppScope[] pools = imagePools;
        if (pid == 0) {
            throw null;
        }
        int idx = pid - 1;
        AppScope executor = pools[idx];
        if (executor == null) {
            String threadName = KindNames.nameOf(pid).concat("_image_processing");
            executor = new WorkerThread(threadName);
            pools[idx] = executor;
        }
        return executor;
    }

    /**
     * Same lazy lookup as getNetworkMain, with the _network_sub_1 suffix and its own array, so one
     * pid gets a separate thread in each pool.
     */
    public final static AppScope getNetworkSub1(int pid) {
        if (pid == 0) {
            throw null;
        }
        AppScope exec = networkSub1Pools[pid - 1];
        if (exec == null) {
            String label = KindNames.nameOf(pid).concat("_network_sub_1");
            exec = new HandlerThreadRunner(label);
            AppScope[] pools = networkSub1Pools;
            int idx = pid - 1;
            pools[idx] = exec;
        }
        return exec;
    }

    /**
     * Same lazy lookup as getNetworkSub1, using its own array and the _network_sub_2 suffix.
     */
    public final static AppScope getNetworkSub2(int pid) {
        if (pid == 0) {
            throw null;
        }
        AppScope exec = networkSub2Pools[pid - 1];
        if (exec == null) {
            String label = KindNames.nameOf(pid).concat("_network_sub_2");
            exec = new HandlerThreadRunner(label);
            AppScope[] pools = networkSub2Pools;
            int idx = pid - 1;
            pools[idx] = exec;
        }
        return exec;
    }

    /**
     * Uses the fixed kind 3 both for its slot, from StateUtils.ordinal(3), and for its thread
     * name, so it takes no pid.
     */
    public final static AppScope getChipProcessor() {
        AppScope[] pools = chipProcessingPools;
        int idx = StateUtils.ordinal(3);
        AppScope worker = pools[idx];
        if (worker == null) {
            String name = KindNames.nameOf(3).concat("_chip_processing");
            worker = new WorkerThread(name);
            chipProcessingPools[StateUtils.ordinal(3)] = worker;
        }
        return worker;
    }

    /**
     * Calls onFinish on every executor already created in slot pid - 1 across all six pools,
     * skipping empty slots. The entries are not cleared afterwards, so later getters return the
     * finished executor instead of building a new one.
     */
    public static void stopAll(final int pid) {
        if (pid == 0) {
            throw null;
        }
        int idx = pid - 1;
        int i = 0;
        for (int n = allPools.length; i < n; i++) {
            AppScope executor = allPools[i][idx];
            if (executor != null) {
                ((HandlerThreadRunner) executor).onFinish();
            }
        }
    }

    /**
     * Removes the uncaught exception handler from each executor of the pid that already has a
     * handler thread and leaves the others alone. Each runner is locked while handlerThread is
     * checked and reset, so both steps see the same thread.
     */
    public static void clearExceptionHandlers(int pid) {
        if (pid == 0) {
            throw null;
        }
        int idx = pid - 1;
        int i = 0;
        AppScope[][] pools = allPools;
        int length = pools.length;
        while (i < length) {
            AppScope worker = pools[i][idx];
            if (worker != null) {
                HandlerThreadRunner thread = (HandlerThreadRunner) worker;
                synchronized (thread) {
                    if (thread.handlerThread != null) {
                        thread.logLifecycle("clearUncaughtExceptionHandler");
                        // Throws NullPointerException if the runner has no logger, before the
                        // handler is changed.
                        thread.logger.getClass();
                        thread.handlerThread.setUncaughtExceptionHandler(null);
                    }
                }
            }
            i++;
        }
    }

    /**
     * Unlike clearExceptionHandlers, a runner with no handler thread gets onCancel() first. The
     * code then needs handlerThread to be non-null; if it is still null, setting the handler
     * throws NullPointerException.
     */
    public static void setExceptionHandler(int pid, Thread.UncaughtExceptionHandler handler) {
        if (pid == 0) {
            throw null;
        }
        int idx = pid - 1;
        int i = 0;
        AppScope[][] pools = allPools;
        int length = pools.length;
        while (i < length) {
            AppScope exc = pools[i][idx];
            if (exc != null) {
                HandlerThreadRunner thread = (HandlerThreadRunner) exc;
                synchronized (thread) {
                    if (thread.handlerThread == null) {
                        thread.onCancel();
                    }
                    thread.logLifecycle("setUncaughtExceptionHandler");
                    thread.logger.getClass();
                    thread.handlerThread.setUncaughtExceptionHandler(handler);
                }
            }
            i++;
        }
    }

    /**
     * For example, pid 1 reads slot 0. If that slot is empty, it builds a HandlerThreadRunner
     * labelled KindNames.nameOf(1) plus _network_main and stores it there, and later calls for pid
     * 1 return that same instance.
     */
    public static AppScope getNetworkMain(int pid) {
        if (pid == 0) {
            throw null;
        }
        AppScope it = networkMainPools[pid - 1];
        if (it == null) {
            String label = KindNames.nameOf(pid).concat("_network_main");
            it = new HandlerThreadRunner(label);
            AppScope[] pools = networkMainPools;
            int idx = pid - 1;
            pools[idx] = it;
        }
        return it;
    }
}
