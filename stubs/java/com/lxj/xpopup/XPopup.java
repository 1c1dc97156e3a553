// Stand-in for XPopup (com.lxj:xpopup, not served): the Builder chain the app calls. asAttachList /
// asCenterList show the items as a list in a popup dialog (see core.BasePopupView); a click on an
// item calls OnSelectListener.onSelect(position, text) and closes the popup.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View atView;
        private int offsetX;
        private boolean hasShadowBg = true;
        private boolean isTouchThrough;
        private int maxHeight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder isTouchThrough(boolean isTouchThrough) {
            this.isTouchThrough = isTouchThrough;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /** Each popup here is built anew by its caller, so nothing is kept after dismissal anyway. */
        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.atView = atView;
            popupView.offsetX = offsetX;
            popupView.hasShadowBg = hasShadowBg;
            popupView.isTouchThrough = isTouchThrough;
            popupView.maxHeight = maxHeight;
            return popupView;
        }

        /** iconIds and the two custom layout ids are not supported (the app passes null and 0). */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                          int bindLayoutId, int bindItemLayoutId) {
            return asAttachList(data, iconIds, selectListener);
        }

        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            return asCustom(new ListPopupView(context, null, data, selectListener));
        }

        public BasePopupView asCenterList(String title, String[] data, OnSelectListener selectListener) {
            BasePopupView popupView = asCustom(new ListPopupView(context, title, data, selectListener));
            popupView.atView = null;
            return popupView;
        }
    }

    static class ListPopupView extends AttachPopupView {

        ListPopupView(Context context, String title, String[] data, OnSelectListener selectListener) {
            super(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(16);
                titleView.setPadding(32, 24, 32, 24);
                layout.addView(titleView);
            }
            ListView listView = new ListView(context);
            // The rows use the platform's simple_list_item_1 layout on a white background, not
            // XPopup's own list and item layouts, so these popups look different from the
            // library's.
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                dismiss();
            });
            layout.addView(listView);
            addView(layout);
        }
    }
}
