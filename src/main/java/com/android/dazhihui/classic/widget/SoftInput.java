/*
 * Replaces the system soft keyboard for this text field with an in-app keyboard shown in a dialog.
 * setActivity builds the dialog, a KeyboardView and three keyboards (letters, symbols, shifted
 * symbols), starts on the symbols layout, shows it and suppresses the system IME. Each key arrives
 * in onKey, which routes it to separator, delete, shift, close, layout-switch,
 * switch-to-system-IME or character handling. All text reaches the field through one lazily
 * created BaseInputConnection on this view. setActivity must run before clicks, touches or
 * isShowing, because the dialog and input manager are only created there.
 */
package com.android.dazhihui.classic.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.softkeyboard.SoftKeyboard;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
@NBSInstrumented
public class SoftInput extends AutoCompleteTextView implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {
    /**
     * The view fields below are filled by setupViews and stay null until setActivity is called.
     */
    InputMethodManager inputMethodManager;
    LayoutInflater layoutInflater;
    KeyboardView keyboardView;
    KeyboardDialog inputDialog;
    View inputMethodView;
    FrameLayout inputArea;
    ViewGroup fullscreenArea;
    FrameLayout candidatesArea;
    FrameLayout extractArea;
    EditorInfo editorInfo;
    /**
     * Created on first use by getCurrentInputConnection and then reused, so every commit and key
     * event targets this view.
     */
    InputConnection inputConnection;
    private Activity activity;
    /**
     * 分隔字符
     */
    private String wordSeparators;
    /**
     * 拼写文字
     */
    private StringBuilder composingText = new StringBuilder();
    /**
     * Time in milliseconds of the last shift tap that did not complete a double tap. It is reset
     * to 0 after a double tap so that a third quick tap starts a new pair.
     */
    private long lastShiftTapTime;
    /**
     * Set by a shift double tap. While it is set, the letters keyboard stays shifted.
     */
    private boolean capsLocked;
    /**
     * QWERTY键盘
     */
    private SoftKeyboard qwertyKeyboard;
    /**
     * Shift swaps between these two symbol layouts, and the mode-change key toggles between
     * symbols and letters.
     */
    private SoftKeyboard symbolsKeyboard;
    private SoftKeyboard symbolsShiftKeyboard;

    /**
     * Parallel arrays: the key code at index i commits the text at the same index instead of a
     * single character, so both arrays must keep the same length and order.
     */
    private int[] specialCodes = {99003, 99004, 99060, 99000, 99300};
    private String[] specialCodeTexts = {"03", "04", "600", "000", "300"};

    public SoftInput(Context context) {
        super(context);
    }

    /**
     * Only this constructor registers the click listener that reopens the keyboard dialog.
     */
    @SuppressLint("NewApi")
    public SoftInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * 设置键盘对应的Activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        // All keyboard views are built here, so each call creates a new dialog and new keyboards.
        setupViews();
    }

    @SuppressLint("InflateParams")
    private void setupViews() {
        // inputMethodManager
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // keyboardView
        keyboardView = (KeyboardView) activity.getLayoutInflater().inflate(R.layout.input, null);
        // QWERTY键盘
        qwertyKeyboard = new SoftKeyboard(activity, R.xml.qwerty);
        symbolsKeyboard = new SoftKeyboard(activity, R.xml.symbols);
        symbolsShiftKeyboard = new SoftKeyboard(activity, R.xml.symbols_shift);

        // The keyboard starts on the symbols layout, not on letters. The listener sends every key
        // to onKey.
        keyboardView.setKeyboard(symbolsKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        wordSeparators = activity.getResources().getString(R.string.word_separators);

        // InputDialog
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        // A dialog themed as an input method window, which hosts the keyboard layout.
        inputDialog = new KeyboardDialog(activity, android.R.style.Theme_InputMethod);

        // layoutInflater
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inputMethodView
        inputMethodView = layoutInflater.inflate(R.layout.input_method, null);

        inputDialog.setContentView(inputMethodView);
        fullscreenArea = (ViewGroup) inputMethodView.findViewById(R.id.fullscreenArea);
        extractArea = (FrameLayout) inputMethodView.findViewById(android.R.id.extractArea);
        candidatesArea = (FrameLayout) inputMethodView.findViewById(android.R.id.candidatesArea);
        inputArea = (FrameLayout) inputMethodView.findViewById(android.R.id.inputArea);
        // The KeyboardView goes into the dialog's input area. The other areas are looked up but
        // not filled here.
        setInputView(keyboardView);

        // A freshly created dialog is not showing, so setup ends by showing it.
        if (!inputDialog.isShowing()) {
            showInputDialog();
        }
    }

    /**
     * The area is cleared first so that repeated calls leave only one input view, stretched to
     * full width.
     */
    void setInputView(View view) {
        inputArea.removeAllViews();
        inputArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void reload() {
        setupViews();
    }

    private void hideSystemKeyboard() {
        // On API 10 and lower, TYPE_NULL keeps the system keyboard from appearing. Newer versions
        // call setSoftInputShownOnFocus(false) by reflection so that the field keeps its input
        // type. A failure there is only printed.
        if (Build.VERSION.SDK_INT <= 10) {
            this.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", new Class[] { Boolean.TYPE });
                method.setAccessible(true);
                method.invoke(this, new Object[] { Boolean.valueOf(false) });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showInputDialog() {
        // Any system IME is hidden before the custom dialog is shown, so the two keyboards are not
        // on screen together.
        hideIme();

        if (!inputDialog.isShowing()) {
            hideSystemKeyboard();
            inputArea.setVisibility(View.VISIBLE);
            inputDialog.show();
        }
    }

    public boolean isShowing() {
        return inputDialog.isShowing();
    }

    /**
     * 分隔字符
     *
     * @return
     */
    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * 系统InputConnection
     *
     * @return
     */
    @SuppressLint("NewApi")
    public InputConnection getCurrentInputConnection() {
        if (inputConnection == null) {
            // Created with fullEditor set to false and bound to this view, so commits and key
            // events go to this field.
            inputConnection = new BaseInputConnection(this, false);
        }
        return inputConnection;
    }

    /**
     * 提交分隔字符
     *
     * @param primaryCode
     */
    private void commitKey(int primaryCode) {
        switch (primaryCode) {
            // enter new line
            case '\n':
                // Enter is sent as a key press instead of committed text, so the field's own key
                // handling sees it.
                sendKeyPress(KeyEvent.KEYCODE_ENTER);
                return;
            default:
                // Digits become key presses. For example, '5' is 53, and 53 - 48 + KEYCODE_0 gives
                // KEYCODE_5.
                if (primaryCode >= '0' && primaryCode <= '9') {
                    // primaryCode于KEYCODE_0的差值
                    sendKeyPress(primaryCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    // Any other separator is committed as one character, with the cursor placed
                    // after it.
                    getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                }
                break;
        }
    }

    /**
     * 发送KeyEvent
     *
     * @param keyEventCode
     */
    private void sendKeyPress(int keyEventCode) {
        // A down event and then an up event on the same connection make one complete key press.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * 判断是否为字母
     *
     * @param primaryCode
     * @return
     */
    private boolean isLetter(int primaryCode) {
        return Character.isLetter(primaryCode);
    }

    /**
     * 提交Composing
     *
     * @param inputConnection
     */
    private void commitComposing(InputConnection inputConnection) {
        if (composingText.length() > 0) {
            // The whole pending composition is committed and the cursor moves past it.
            // composingText itself is not cleared here.
            inputConnection.commitText(composingText, composingText.length());
        }
    }

    /**
     * 判断一个字符是否分界字符
     *
     * @param primaryCode
     * @return
     */
    public boolean isWordSeparator(int primaryCode) {
        // A code counts as a separator when its character occurs anywhere in the word_separators
        // resource string.
        return getWordSeparators().contains(String.valueOf((char) primaryCode));
    }

    /**
     * 获取当前InputEditorInfo
     *
     * @return
     */
    public EditorInfo getCurrentInputEditorInfo() {
        return editorInfo;
    }

    /**
     * caps
     *
     * @param editorInfo
     */
    private void updateShiftState(EditorInfo editorInfo) {
        // Nothing happens until the keyboard view exists and editor info is given.
        if (editorInfo == null || keyboardView == null) {
            return;
        }
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        // Shift is recomputed only on the letters keyboard. The symbol layouts manage their own
        // shift state.
        if (qwertyKeyboard == currentKeyboard) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            // The cursor caps mode is asked for only when the editor has a real input type.
            // Otherwise caps stays 0.
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(editorInfo.inputType);
            }
            keyboardView.setShifted(capsLocked || caps != 0);
        }
    }

    /**
     * Toggles caps lock when shift is tapped twice within 800 ms.
     */
    private void handleShiftTap() {
        long now = System.currentTimeMillis();
        // Example: a tap at 1000 ms stores 1000. A tap at 1500 ms sees 1800 > 1500, toggles caps
        // lock and resets the time to 0. A tap at 2600 ms only stores 2600.
        if (lastShiftTapTime + 800L > now) {
            capsLocked = !capsLocked;
            lastShiftTapTime = 0;
        } else {
            lastShiftTapTime = now;
        }
    }

    private void handleBackspace() {
        final int length = composingText.length();
        // There are three cases. With more than one composing character, the last one is dropped
        // and the composition is set again. With exactly one, the composition is cleared and an
        // empty string is committed. With none, a DEL key press deletes from the field.
        if (length > 1) {
            composingText.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (length > 0) {
            composingText.setLength(0);
            getCurrentInputConnection().commitText("", 0);
        } else {
            sendKeyPress(KeyEvent.KEYCODE_DEL);
        }
        // After a deletion, the letters keyboard's shift is recomputed from caps lock and the
        // cursor caps mode.
        updateShiftState(getCurrentInputEditorInfo());
    }

    private void handleShift() {
        if (keyboardView == null) {
            return;
        }
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        // On letters, the tap is first counted for caps lock. Shift then flips, unless caps lock
        // keeps it on.
        if (qwertyKeyboard == currentKeyboard) {
            // Alphabet keyboard
            handleShiftTap();
            keyboardView.setShifted(capsLocked || !keyboardView.isShifted());
        } else if (currentKeyboard == symbolsKeyboard) {
            // From plain symbols, the view switches to the shifted layout and both layouts are
            // marked shifted.
            symbolsKeyboard.setShifted(true);
            keyboardView.setKeyboard(symbolsShiftKeyboard);
            symbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == symbolsShiftKeyboard) {
            // From shifted symbols, the view goes back to the plain layout with shift cleared on
            // both.
            symbolsShiftKeyboard.setShifted(false);
            keyboardView.setKeyboard(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        }
    }

    private void handleCharacter(int primaryCode, int[] keyCodes) {
        // Upper-casing happens only while the keyboard is visible and shifted.
        if (keyboardView.isShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        // Non-letters are checked against specialCodes first. A match commits its multi-character
        // text and returns without recomputing shift.
        if (!isLetter(primaryCode)) {
            // 特殊按键提交对应的代码前缀
            for (int i = 0, len = specialCodes.length; i < len; i++) {
                if (primaryCode == specialCodes[i]) {
                    getCurrentInputConnection().commitText(specialCodeTexts[i], 1);
                    return;
                }
            }
            // Other non-letters commit the low 16 bits of the code as a single character.
            getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            return;
        }
        getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
        // After a letter, shift is recomputed, so a manual shift ends unless caps lock or the
        // cursor caps mode keeps it on.
        updateShiftState(getCurrentInputEditorInfo());
    }

    public void closeKeyboard() {
        // The view is told it is closing before the dialog is dismissed.
        keyboardView.closing();
        inputDialog.dismiss();
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Separators are tested first. A code that is both a separator and one of the special
        // codes is therefore handled as a separator.
        if (isWordSeparator(primaryCode)) {
            // Handle separator
            commitKey(primaryCode);
            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == 10000) {
            // 切换到系统键盘
            switchToSystemInput();
        } else if (primaryCode == SoftKeyboard.KEYCODE_DELETE) {
            // Handle backspace
            handleBackspace();
        } else if (primaryCode == SoftKeyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == SoftKeyboard.KEYCODE_CANCEL) {
            // Handle close
            closeKeyboard();
        } else if (primaryCode == -100) {
            // 不处理
        } else if (primaryCode == SoftKeyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
            Keyboard currentKeyboard = keyboardView.getKeyboard();
            // Mode change goes from either symbol layout to letters, and from letters to plain
            // symbols with shift cleared.
            Keyboard tmpKeyboard = (currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard) ? qwertyKeyboard
                    : symbolsKeyboard;
            keyboardView.setKeyboard(tmpKeyboard);
            if (tmpKeyboard == symbolsKeyboard) {
                symbolsKeyboard.setShifted(false);
            }
        } else {
            // Everything else, including the special code keys, is handled as a character.
            handleCharacter(primaryCode, keyCodes);
        }
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            // The batch edit groups the pending composition and the new text into one change to
            // the field.
            inputConnection.beginBatchEdit();
            if (composingText.length() > 0) {
                commitComposing(inputConnection);
            }
            // newCursorPosition 0 places the cursor at the start of the inserted text, not after
            // it.
            inputConnection.commitText(text, 0);
            inputConnection.endBatchEdit();
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    @Override
    public void swipeLeft() {
        // A left swipe acts as backspace.
        handleBackspace();
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
        // A downward swipe closes the custom keyboard.
        closeKeyboard();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * 隐藏键盘
     */
    public void hideIme() {
        // HIDE_NOT_ALWAYS hides the system IME unless it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click reopens the custom keyboard if it was dismissed, then hides any system IME that
        // focus may have raised. The trace enter and exit calls wrap the whole handler.
        if (!inputDialog.isShowing()) {
            showInputDialog();
        }
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputDialog.isShowing()) {
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 隐藏自定义键盘
     */
    public void dismissDialog() {
        inputDialog.dismiss();
    }

    /**
     * 切换到系统键盘
     */
    private void switchToSystemInput() {
        // This only acts while the custom dialog is showing. It restores a text input type, which
        // undoes TYPE_NULL, and asks the system IME to appear.
        if (inputDialog.isShowing()) {
            inputDialog.dismiss();
            setInputType(InputType.TYPE_CLASS_TEXT);
            inputMethodManager.showSoftInput(this, 0);
        }
    }
}
