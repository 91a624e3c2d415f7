/*
 * Countdown for a send-code button. While it runs, the text shows the whole seconds left and taps
 * are disabled; at the end, the label and clicking return.
 */
package com.jalravik.box.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    TextView mSendText;

    /**
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     */
    public TimeCount(long millisInFuture, long countDownInterval,TextView mSendText) {
        super(millisInFuture, countDownInterval);
        this.mSendText = mSendText;
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程
        mSendText.setClickable(false);//防止重复点击

        // Integer division truncates, so 59,800 ms left shows 59秒.
        mSendText.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        mSendText.setText("获取验证码");
        mSendText.setClickable(true);
    }
}
