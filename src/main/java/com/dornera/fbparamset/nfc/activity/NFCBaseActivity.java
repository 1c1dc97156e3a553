/*
 * Abstract base activity: onCreate inflates the layout from getLayoutId, then calls initView,
 * initListener and initData in that order, so subclasses bind views before they attach listeners
 * or load data. Clicks received through onClick are forwarded to otherViewClick. A touch-down
 * outside the focused EditText hides the soft keyboard.
 */
package com.dornera.fbparamset.nfc.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public abstract class NFCBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected View view;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getView());
        initView();
        initListener();
        initData();
    }

    //获取View
    public View getView() {
        // The inflated root is also kept in the `view` field before it becomes the content view.
        view = View.inflate(this, getLayoutId(), null);
        return view;
    }

    @Override
    public void onClick(View view) {
        view.getId();
        otherViewClick(view);
    }

    //其他的点击事件
    protected abstract void otherViewClick(View view);

    protected void onResume() {
        super.onResume();
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //判断当前点击的位置是否是EditText
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() <= left || event.getX() >= right
                    || event.getY() <= top || event.getY() >= bottom;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
