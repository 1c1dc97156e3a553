/*
 * Shows short toasts whose view is replaced by one of three custom layouts, each showing the
 * message in a TextView with id tv_hint.
 */
package com.dornera.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示
 */
public class ToastUtils {

    public static void showToastWarningWithIcon(Context context, String msg) {
        show(context, R.layout.toast_warning_icon, msg);
    }

    public static void showToastSuccessWithIcon(Context context, String msg) {
        show(context, R.layout.toast_success_icon, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, R.layout.toastciew, msg);
    }

    private static void show(Context context, int layoutId, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Each layout passed in must contain a TextView with id tv_hint, or setting the text fails
        // with a NullPointerException.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.tv_hint)).setText(msg);
        toast.setView(view);
        toast.show();
    }
}
