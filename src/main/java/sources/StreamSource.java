package sources;

import coroutines.ContinuationHandle;
import streams.StreamCollector;

/** Emits its values to a collector. */
public interface StreamSource {
    Object collect(StreamCollector collector, ContinuationHandle continuation);
}
