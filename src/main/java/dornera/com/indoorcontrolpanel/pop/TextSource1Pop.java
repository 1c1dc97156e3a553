/*
 * Shows an anchored popup from the dialog_content_source_one layout and turns a tap on one of its
 * four views into a position from 1 to 4 for the ItemClickAction callback. The callback is
 * optional and is read only when a view is clicked.
 */
package dornera.com.indoorcontrolpanel.pop;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;

import dornera.com.indoorcontrolpanel.R;

public class TextSource1Pop extends AttachPopupView {
    ItemClickAction itemClickAction;

    public void setItemClickAction(ItemClickAction itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public TextSource1Pop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_content_source_one;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // One TextView and three RelativeLayouts are clickable; each cast must match the view type
        // in the layout, or onCreate throws ClassCastException.
        TextView view = (TextView) findViewById(R.id.tv_1);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.re_2);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.re_3);
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.re_4);

        view.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(1);
            }
        });

        // re_2, re_3 and re_4 report positions 2, 3 and 4, so each id suffix matches the number
        // reported.
        layout.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(2);
            }
        });
        layout2.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(3);
            }
        });
        layout3.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(4);
            }
        });



    }

    public interface ItemClickAction {
        void itemPositionListener(int position);
    }
}
