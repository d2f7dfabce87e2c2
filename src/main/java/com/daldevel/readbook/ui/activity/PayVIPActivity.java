/*
 * Shows one fixed text in a TextView built in code, with no layout resource and no other controls.
 */
package com.daldevel.readbook.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The VIP purchase screen; billing is not part of this program. */
public class PayVIPActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This TextView becomes the whole content view.
        TextView text = new TextView(this);
        text.setText("开通VIP会员\n（购买VIP的页面：本程序不含支付）");
        setContentView(text);
    }
}
