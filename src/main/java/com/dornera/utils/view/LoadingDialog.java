/*
 * Builds, without showing, a dialog that displays a message under a rotating image and cannot be
 * cancelled by the user. The caller must show it and later dismiss it.
 */
package com.dornera.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornera.utils.R;

public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so layout parameters come from the setContentView call below.
        View v = inflater.inflate(R.layout.dialog_loading_layout, null);

        LinearLayout layout = v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tiptextview);

        Animation loadAnimation =
                AnimationUtils.loadAnimation(context, R.anim.loading_auto);
        // The animation starts now, before the dialog is shown.
        spaceshipImage.startAnimation(loadAnimation);

        tipTextView.setText(msg);
        // The message view is forced visible whatever the layout declares; a null msg is passed
        // straight to setText.
        tipTextView.setVisibility(View.VISIBLE);

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        // Neither the back key nor an outside touch closes it; only dismiss() does.
        loadingDialog.setCancelable(false);
        // Only the view found by R.id.dialog_view becomes the content, stretched to fill the
        // dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }
}
