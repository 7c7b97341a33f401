/*
 * Passes every value and continuation on to downstream unchanged and returns downstream's result
 * as is, including a suspension marker.
 */
package store;

import coroutines.ContinuationHandle;
import streams.StreamCollector;

/** Passes each value on to the collector it wraps. */
public class CollectorAdapter implements StreamCollector {
    public final int mode;
    public final StreamCollector downstream;

    public CollectorAdapter(int mode, StreamCollector downstream) {
        this.mode = mode;
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, ContinuationHandle continuation) {
        return downstream.emit(value, continuation);
    }
}
