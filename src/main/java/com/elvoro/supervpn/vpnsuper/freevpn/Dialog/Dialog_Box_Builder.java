/*
 * Collects settings in package-private fields that the Dialog_Box constructor reads directly. Each
 * setter stores its values and returns this builder, so calls can be chained, and build() hands
 * the whole builder to the new box.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Dialog;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Collects a Dialog_Box's texts, fonts and buttons; build() makes the box.
 */
public class Dialog_Box_Builder {

    final Context context;
    String title, subTitle, positiveText, negativeText;
    /**
     * Defaults to false, so a box cannot be cancelled unless setCancalable(true) is called before
     * build().
     */
    boolean cancelable;
    Typeface titleFont, subTitleFont;
    Dialog_Box_Interface positiveListener, negativeListener;

    public Dialog_Box_Builder(Context context) {
        this.context = context;
    }

    public Dialog_Box_Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public Dialog_Box_Builder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public Dialog_Box_Builder setCancalable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Dialog_Box_Builder setTitleFont(Typeface titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    public Dialog_Box_Builder setSubTitleFont(Typeface subTitleFont) {
        this.subTitleFont = subTitleFont;
        return this;
    }

    /**
     * The button text and its tap listener are set together, so a button never gets a label
     * without a listener from this call.
     */
    public Dialog_Box_Builder setPositiveButton(String text, Dialog_Box_Interface listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public Dialog_Box_Builder setNegativeButton(String text, Dialog_Box_Interface listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Each call makes a new box from the current field values, so one builder can make several
     * boxes.
     */
    public Dialog_Box build() {
        return new Dialog_Box(this);
    }
}
