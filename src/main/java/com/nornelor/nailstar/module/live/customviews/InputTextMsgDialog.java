/*
 * Dialog with one text field that validates a chat line, wraps it as a single text element of a
 * TIMMessage and hands it to LiveHelper.sendGroupText, then clears and closes itself. The IME send
 * action and the send button both go through sendText. show and dismiss also raise and hide the
 * soft keyboard.
 */
package com.nornelor.nailstar.module.live.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.live.presenter.LiveHelper;

/**
 * Chat input of a live room. A sent line goes to the room's group; the room shows it when the
 * group accepts it.
 */
public class InputTextMsgDialog extends Dialog {

    /**
     * Longest line the room accepts, in characters.
     */
    private static final int MAX_LENGTH = 100;

    private EditText etInputMessage;
    private LiveHelper liveHelper;
    /**
     * Used for toasts and for looking up the input-method service.
     */
    private Activity activity;

    public InputTextMsgDialog(Context context, int theme, LiveHelper liveHelper, Activity activity) {
        super(context, theme);
        this.liveHelper = liveHelper;
        this.activity = activity;
        setContentView(R.layout.dialog_input_text_msg);
        etInputMessage = (EditText) findViewById(R.id.etInputMessage);
        etInputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    private void sendText() {
        String msg = etInputMessage.getText().toString().trim();
        // Length is checked after trim, so whitespace-only input counts as empty.
        if (msg.length() == 0) {
            Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // A 100-character line passes; a 101-character line is rejected and left in the field for
        // editing.
        if (msg.length() > MAX_LENGTH) {
            Toast.makeText(activity, "内容不能超过" + MAX_LENGTH + "个字", Toast.LENGTH_SHORT).show();
            return;
        }
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        timMessage.addElement(elem);
        liveHelper.sendGroupText(timMessage);
        // The field is cleared and the dialog closed right after the hand-off, without waiting for
        // the group's result.
        etInputMessage.setText("");
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Focus comes first so showSoftInput has a focused field to attach the keyboard to.
        etInputMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etInputMessage, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the field still has its window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInputMessage.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
