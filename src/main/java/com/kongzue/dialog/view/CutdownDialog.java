/*
 * Shows a non-cancelable message dialog whose OK button stays locked during a countdown before it
 * forwards clicks to the caller's listener. The constructor builds and shows the dialog right
 * away, then starts a Timer that ticks once per second. Each tick moves to the UI thread, lowers
 * the shared cutDown counter and relabels the button. The OK listener reads the same counter, so
 * clicks before it reaches zero are swallowed. At zero the button turns blue with white text,
 * shows the plain label, and the timer is cancelled.
 */
package com.kongzue.dialog.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.R;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CutdownDialog {
    MessageDialog build;
    /**
     * Seconds left before OK works. Only the timer task changes it, and only on the UI thread,
     * which is also where the OK listener reads it.
     */
    int cutDown = 10;
    /**
     * Read on every tick, so a value set through setOkText shows from the next tick onward.
     */
    String agreeText = "同意";

    public MessageDialog getBuild() {
        return build;
    }

    /**
     * mContext must stay alive while the countdown runs, because every tick posts its work to that
     * activity's UI thread.
     */
    public CutdownDialog(final AppCompatActivity mContext, String text, OnDialogButtonClickListener oks) {
        build = MessageDialog.build(mContext);
        build.setCustomView(R.layout.dialog_cutdown, (dialog, rootView) -> {
            TextView tv_content = rootView.findViewById(R.id.tv_content);
            tv_content.setText(text);
        });
        // The gray drawable marks the locked state until the counter reaches zero.
        build.setOkButtonDrawable(R.drawable.button_selectdialog_miui_gray);
        build.setCancelable(false);
        build.show();
        build.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // While any seconds remain, the click returns true at once and oks is never
                // called.
                if (cutDown > 0) {
                    return true;
                }
                // oks may be null. The unlocked click then just returns false.
                if (oks != null) {
                    oks.onClick(baseDialog, v);
                }
                return false;
            }
        });
        // Starts after 1000 ms and repeats every 1000 ms. With cutDown starting at 10, the tenth
        // tick, about ten seconds after construction, brings it to zero.
        final Timer countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the decrement and the view changes are
                // posted to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutDown--;
                        // Example: the ninth tick leaves 1 and the label "1s " plus agreeText. The
                        // tenth tick leaves 0 and takes this branch.
                        if (cutDown <= 0) {
                            build.setOkButtonDrawable(R.drawable.button_selectdialog_miui_blue);
                            TextView btnSelectPositive = build.getBtnSelectPositive();
                            if (btnSelectPositive != null) {
                                btnSelectPositive.setTextColor(Color.WHITE);
                            }
                            build.setOkButton(agreeText);
                            // Cancelling stops later ticks, so the counter never goes below zero
                            // and the label is not overwritten again.
                            countdownTimer.cancel();
                        } else {
                            build.setOkButton(cutDown + "s " + agreeText);
                            // The positive button view can be null, so it is only recolored when
                            // present.
                            TextView btnSelectPositive = build.getBtnSelectPositive();
                            if (btnSelectPositive != null) {
                                btnSelectPositive.setTextColor(Color.GRAY);
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void setOkText(String okText) {
        this.agreeText = okText;
    }
}
