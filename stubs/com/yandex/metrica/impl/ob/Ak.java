// Stand-in for the Yandex metrica SDK's cell network snapshot Ak: the SDK is not available here.
package com.yandex.metrica.impl.ob;

public class Ak {
    public final Vj cell;

    public Ak(Vj cell) {
        this.cell = cell;
    }

    /** The cell's details, or null when none are known. */
    public Vj b() {
        return cell;
    }
}
