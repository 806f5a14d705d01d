/*
 * Starts a 60-second CountDownTimer that updates the button and label on each one-second tick and
 * restores them when it finishes. The timer is returned so the caller can cancel it.
 */
package com.example.tianheng.tianheng.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.example.tianheng.tianheng.R;

/**
 * The 60-second wait before an SMS code can be asked for again: the code button is disabled and its
 * label counts down, then both are restored.
 */
public class SmsCountdown {

    public static CountDownTimer start(final View button, final TextView label) {
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows as 59.
                label.setText((int) (millisUntilFinished / 1000) + "秒后重发");
                label.setTextColor(label.getResources().getColor(R.color.color_text_gray));
                // Disabling on every tick keeps the button off even if something enables it
                // mid-countdown.
                button.setEnabled(false);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                label.setText("获取验证码");
                label.setTextColor(label.getResources().getColor(R.color.color_text_bule));
            }
        };
        timer.start();
        return timer;
    }
}
