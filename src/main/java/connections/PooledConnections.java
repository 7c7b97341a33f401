package connections;

import tasks.TaskScheduler;

/** A connection pool whose clean-up runs on the given scheduler. */
public class PooledConnections {
    public final TaskScheduler scheduler;

    public PooledConnections(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
