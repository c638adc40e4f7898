/*
 * Declares what a presenter can ask a screen to do: show a message dialog with a title and
 * message, optionally with one or two button labels and their click listeners and a dismiss
 * listener; show a loading indicator, cancelable or not, and hide it again; show a toast from text
 * or an int res, optionally with a time; show a snackbar on a given view; and report a missing
 * network or a timeout with an error message.
 */
package com.veldavio.common.base.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * What a presenter may ask of any screen. The screen interfaces of the app extend it.
 */
public interface IView {

    void showMsgDialog(String title, String message);

    void showMsgDialog(String title, String message, String positiveBtnStr, DialogInterface.OnClickListener onLickListener);

    void showMsgDialog(String title, String message, String positiveBtnStr, String negativeBtnStr,
                       DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener);

    void showMsgDialog(String title, String message, String positiveBtnStr, String negativeBtnStr,
                       DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener,
                       DialogInterface.OnDismissListener onDismissListener);

    void showLoading(String message);

    void showLoading(String message, boolean isCancelable, boolean isCanceledOnTouchOutside);

    void hideLoading();

    void showToast(String message);

    void showToast(String message, int time);

    void showToast(int res);

    void showToast(int res, int time);

    void showSnackbar(View viewId, String message);

    void onNoNetwork(String errorMessage);

    void onNetworkTimeout(String errorMessage);
}
