/*
 * Builds a dialog from the dialog_box layout and fills it from a Dialog_Box_Builder. The title bar
 * is removed, then the box takes its texts, fonts and cancelable flag from the builder's fields,
 * and both buttons are wired to the builder's listeners.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Dialog;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvoro.supervpn.vpnsuper.freevpn.R;

/**
 * A title, a subtitle and two buttons, made by Dialog_Box_Builder. Each button hands the box to
 * its callback, which decides whether to dismiss it.
 */
public class Dialog_Box extends Dialog {

    Dialog_Box(Dialog_Box_Builder builder) {
        super(builder.context);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_box);
        setCancelable(builder.cancelable);

        TextView title = findViewById(R.id.dialog_title);
        title.setText(builder.title);
        title.setTypeface(builder.titleFont);
        TextView subTitle = findViewById(R.id.dialog_subtitle);
        subTitle.setText(builder.subTitle);
        subTitle.setTypeface(builder.subTitleFont);

        Button positive = findViewById(R.id.dialog_positive);
        positive.setText(builder.positiveText);
        // The lambda reads builder.positiveListener only when the button is tapped, so a listener
        // set on the builder after build() is still the one called.
        positive.setOnClickListener(v -> builder.positiveListener.onClick(this));
        Button negative = findViewById(R.id.dialog_negative);
        negative.setText(builder.negativeText);
        negative.setOnClickListener(v -> builder.negativeListener.onClick(this));
    }
}
