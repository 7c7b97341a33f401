package tasks;

/** Runs background tasks; SHARED is the one instance the app uses. */
public class TaskScheduler {
    public static final TaskScheduler SHARED = new TaskScheduler();
}
