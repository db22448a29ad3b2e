package com.elvoro.supervpn.vpnsuper.freevpn.Dialog;

/**
 * Called when a button of a Dialog_Box is tapped, with the box itself.
 */
public interface Dialog_Box_Interface {

    void onClick(Dialog_Box dialogBox);
}
