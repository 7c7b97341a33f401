package streams;

import coroutines.ContinuationHandle;

/** A stream of values that a collector collects. */
public interface ValueStream {
    Object collect(StreamCollector collector, ContinuationHandle continuation);
}
