/*
 * Counts down one second with a single tick interval, then starts the owner's index request, which
 * skipReload can skip once.
 */
package ru.melvivo.app.vm;

import android.os.CountDownTimer;

public final class ReloadTimer extends CountDownTimer {

    public final BookDownloadViewModel owner;

    public ReloadTimer(BookDownloadViewModel owner) {
        super(1000, 1000);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {}

    @Override
    public final void onFinish() {
        BookDownloadViewModel.requestIndex(owner);
    }
}
