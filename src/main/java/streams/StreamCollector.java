package streams;

import coroutines.ContinuationHandle;

/** Receives the values of a stream. */
public interface StreamCollector {
    Object emit(Object value, ContinuationHandle continuation);
}
