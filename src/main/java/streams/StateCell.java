/*
 * Holds one state that can only be swapped atomically. A null initial state is stored as
 * NullSymbol.VALUE.
 */
package streams;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import symbols.NullSymbol;

/** Holds one state, swapped atomically; null is stored as NullSymbol.VALUE. */
public class StateCell {
    public static final AtomicReferenceFieldUpdater<StateCell, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(StateCell.class, Object.class, "state");

    public volatile Object state;

    public StateCell(Object initial) {
        this.state = initial == null ? NullSymbol.VALUE : initial;
    }

    /**
     * Compares by reference, so expected must be the very object read from state. update is stored
     * as given, so a null state must be passed as NullSymbol.VALUE.
     */
    public boolean compareAndSet(Object expected, Object update) {
        return STATE.compareAndSet(this, expected, update);
    }
}
