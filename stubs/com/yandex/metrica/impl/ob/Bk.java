// Stand-in for the Yandex metrica SDK's listener Bk, told of each new cell snapshot: the SDK is not
// available here.
package com.yandex.metrica.impl.ob;

public interface Bk {
    void a(Ak ak);
}
