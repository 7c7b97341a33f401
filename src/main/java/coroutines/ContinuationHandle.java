package coroutines;

/** Where a suspended call resumes. */
public interface ContinuationHandle {
}
