package app.env;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads: a general pool for tasks, an I/O pool for file work, one thread
 * for view-related work and one scheduler thread for work that must run in order.
 */
public final class TaskExecutor implements Executor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ThreadPoolExecutor pool;
    private final ExecutorService ioPool;
    private final ExecutorService viewExecutor;
    /** Runs its tasks one at a time, in the order they came. */
    public final ExecutorService schedulerThread;

    private TaskExecutor() {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        pool = new ThreadPoolExecutor(cores * 2, cores * 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory("task"));
        pool.allowCoreThreadTimeOut(true);
        ioPool = Executors.newFixedThreadPool(cores, factory("io"));
        viewExecutor = Executors.newSingleThreadExecutor(factory("view"));
        schedulerThread = Executors.newSingleThreadExecutor(factory("scheduler"));
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static TaskExecutor getPool() {
        return INSTANCE;
    }

    /** The general pool, as an Executor (also for RxJava's Schedulers.from). */
    public static TaskExecutor getExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void executeAsync(Runnable task) {
        pool.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return pool.submit(task);
    }

    public Executor getIoScheduler() {
        return ioPool;
    }

    public Executor getIoExecutor() {
        return ioPool;
    }

    public Executor getViewExecutor() {
        return viewExecutor;
    }

    public void shutdown() {
        pool.shutdown();
        ioPool.shutdown();
        viewExecutor.shutdown();
        schedulerThread.shutdown();
    }
}
