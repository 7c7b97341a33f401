package threads;

import java.util.concurrent.ThreadFactory;

/** Makes the worker threads of a thread pool. */
public class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "worker");
    }
}
