/*
 * Shows a popup anchored to another view that offers five choices from the
 * dialog_content_color_3030 layout and reports which one was tapped through ItemClickAction. The
 * caller sets the callback, and onCreate gives each choice a fixed position number.
 */
package dornera.com.indoorcontrolpanel.pop;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;

import dornera.com.indoorcontrolpanel.R;

public class TextColorPop extends AttachPopupView {
    /**
     * Read at click time, not in onCreate, so the callback may be set before or after the popup is
     * built; while it is null, taps do nothing.
     */
    ItemClickAction itemClickAction;

    public void setItemClickAction(ItemClickAction itemClickAction) {
        this.itemClickAction = itemClickAction;
    }


    public TextColorPop(Context context) {
        super(context);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_content_color_3030;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv1 = (TextView) findViewById(R.id.tv_1);
        TextView tv2 = (TextView) findViewById(R.id.tv_2);
        TextView tv3 = (TextView) findViewById(R.id.tv_3);
        TextView tv5 = (TextView) findViewById(R.id.tv_5);
        TextView tv6 = (TextView) findViewById(R.id.tv_6);

        tv1.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(1);
            }
        });
        tv2.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(2);
            }
        });
        tv3.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(3);
            }
        });
        // The numbers run 1, 2, 3, 5, 6: no view reports 4, so a listener that switches on
        // position never receives 4 from this popup.
        tv5.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(5);
            }
        });
        tv6.setOnClickListener(v -> {
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(6);
            }
        });

    }
    public interface ItemClickAction {
        void itemPositionListener(int position);
    }
}
