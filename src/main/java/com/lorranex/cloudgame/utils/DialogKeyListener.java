/*
 * Acts as a dialog key listener whose onKey returns false for every key, so each key event goes on
 * to the dialog's own handling. The constructors only fill fields.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <dl>
 * <dt>Description:</dt>
 * <dd>物理按键监听器</dd>
 * </dl>
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    private EditText mEditText;
    private Context mContext;
    private InputMethodManager mInputMethodManager;
    private boolean isHide = false;
    private boolean m_multi_key_confirm = false;

    private int m_wButtons = 0;
    private boolean TurnDownB = false;

    public DialogKeyListener() {

    }

    /**
     * Any nonzero argument sets TurnDownB, so -1 and 1 both give true.
     */
    public DialogKeyListener(int isTurnDown) {
        if (isTurnDown != 0) {
            TurnDownB = true;
        }
    }

    public DialogKeyListener(boolean bMultiKey) {
        m_multi_key_confirm = bMultiKey;
    }

    public DialogKeyListener(Context context, EditText editText) {
        mContext = context;
        mEditText = editText;
        // The context must be non-null here, because the input method service is looked up from
        // it.
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


}
