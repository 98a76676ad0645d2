package flar2.elementalxkernel.fragments;

import android.app.AlertDialog;
import android.os.CountDownTimer;

/**
 * Counts down inside a dialog, then reboots into recovery unless the user has cancelled.
 */
class RebootCountdownTimer extends CountDownTimer {
    final UpdaterFragment fragment;
    final AlertDialog dialog;

    RebootCountdownTimer(UpdaterFragment f, long millisInFuture, long countDownInterval, AlertDialog d) {
        super(millisInFuture, countDownInterval);
        fragment = f;
        dialog = d;
    }

    public void onFinish() {
        dialog.dismiss();
        // rebootCancelled is set by RebootCancelListener; if it is true, the reboot is
        // skipped.
        if (!fragment.rebootCancelled) {
            fragment.rebootNow();
        }
    }

    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 4999 ms remaining shows "4 seconds".
        dialog.setMessage("System will reboot in " + millisUntilFinished / 1000 + " seconds");
    }
}
