/*
 * A dialog offering Alipay or WeChat that reports the choice through BoxPayTypeFace.
 */
package com.jalravik.box.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.asdofihsf.asff.R;
import com.jalravik.box.intfase.BoxPayTypeFace;

/**
 * 选择支付方式：支付宝回调1，微信回调2，选完关闭
 */
public class PayTypesDialog extends Dialog implements View.OnClickListener {
    private final BoxPayTypeFace mPayTypeFace;

    public PayTypesDialog(Context context, int theme, BoxPayTypeFace payTypeFace) {
        super(context, theme);
        mPayTypeFace = payTypeFace;
        setContentView(R.layout.dialog_pay_types);
        findViewById(R.id.pay_type_alipay).setOnClickListener(this);
        findViewById(R.id.pay_type_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two pay views have this listener, so any click other than Alipay means WeChat;
        // the callback runs before the dialog closes.
        mPayTypeFace.onSuccessType(v.getId() == R.id.pay_type_alipay ? 1 : 2);
        dismiss();
    }
}
