package com.elvoro.supervpn.vpnsuper.freevpn.Dialog;

import android.app.Activity;
import android.app.Dialog;

import com.elvoro.supervpn.vpnsuper.freevpn.R;

/**
 * Tells an unpaid user that premium servers need a subscription. This build has no purchase flow,
 * so its one button only closes it.
 */
public class Premium_dialog extends Dialog {

    public Premium_dialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.premium_dialog);
        findViewById(R.id.premium_close).setOnClickListener(v -> dismiss());
    }
}
