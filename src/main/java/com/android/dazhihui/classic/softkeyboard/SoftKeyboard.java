package com.android.dazhihui.classic.softkeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/** A key layout of the in-app soft keyboard, read from an xml keyboard resource. */
public class SoftKeyboard extends Keyboard {

    public SoftKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
