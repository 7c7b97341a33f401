// Stand-in for the Yandex metrica SDK's CellularNetworkInfo: the SDK is not available here.
// It holds the "key=value&..." description of the cell network in its field a.
package com.yandex.metrica.impl.interact;

public class CellularNetworkInfo {
    public String a;
}
