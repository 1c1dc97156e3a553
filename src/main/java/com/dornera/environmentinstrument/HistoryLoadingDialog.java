/*
 * A modal loading dialog with a rotating image, an optional progress row and a stop button whose
 * clicks go to a StopListener. onCreate binds the views and loads the animation. show starts the
 * animation on the image and dismiss cancels it. setProgress and setProgressVisibility use views
 * bound in onCreate, so they work only after the dialog has been created, which the first show
 * does.
 */
package com.dornera.environmentinstrument;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.dornera.utils.R;

/**
 * History 加载提示Dialog
 */
public class HistoryLoadingDialog extends Dialog {
    /**
     * 上下文
     */
    private Context context;
    /**
     * May stay null, and then stop clicks are ignored.
     */
    private StopListener stopListener;
    private LinearLayoutCompat linear_progress;
    private ProgressBar progress_horizontal;
    private TextView tv_residue_count, tv_length;
    ImageView img;
    Animation animation;

    //停止的点击事件
    private TextView btn_stop;

    public HistoryLoadingDialog(Context context) {
        super(context, R.style.dialog);
        // Kept for loading the animation in onCreate.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_layout);

        LinearLayout dialog_view = (LinearLayout) findViewById(R.id.dialog_view);   // 加载布局

        img = findViewById(R.id.img);   //  等  待 动画
        linear_progress =  findViewById(R.id.linear_progress);
        tv_residue_count = findViewById(R.id.tv_residue_count);
        tv_length = findViewById(R.id.tv_length);
        progress_horizontal = findViewById(R.id.progress_horizontal);

        btn_stop =findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stopListener!=null){
                    stopListener.stopClicked();
                }
            }
        });


        animation = AnimationUtils.loadAnimation(context, R.anim.loading_auto);

        // The back key and outside touches do not close the dialog; it closes only through
        // dismiss.
        this.setCancelable(false);
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setProgressVisibility(boolean visibility){
        linear_progress.setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    public void setProgress(long residueCount,long totalCount){
        tv_residue_count.setText(String.valueOf(residueCount));
        tv_length.setText(String.valueOf(totalCount));
        // The percentage is computed as a long before the cast. For example, 30 of 120 gives 3000
        // / 120 = 25. A totalCount of 0 throws ArithmeticException.
        progress_horizontal.setProgress((int)(residueCount*100/totalCount));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animation is null if dismiss runs before onCreate.
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void show() {
        super.show();

        // On the first call super.show() runs onCreate, so img and animation are set by this
        // point.
        if(img!=null&&animation!=null){
            img.startAnimation(animation);
        }
    }

    public interface StopListener{
        void stopClicked();
    }

}
