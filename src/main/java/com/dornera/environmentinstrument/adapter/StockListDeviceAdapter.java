/*
 * Renders stock list table rows. Each row is a CellsBean whose values fill up to 65 fixed text
 * cells, plus an optional selection image. The constructor's num sets how many cells are visible
 * per row, and setNumberShow shows or hides the selection image on all rows. When a listener is
 * registered, tapping the image flips the bean's selected flag, reports the row to
 * OnSelectListener and redraws the list. Each cell's text and colour depend on its value's trouble
 * and alarm flags.
 */
package com.dornera.environmentinstrument.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornera.environmentinstrument.bean.CellsBean;
import com.dornera.utils.R;
import com.dornera.utils.adapter.CommonAdapter;
import com.dornera.utils.adapter.ViewHolder2;

import java.util.ArrayList;
import java.util.List;

public class StockListDeviceAdapter extends CommonAdapter<CellsBean> {

    /**
     * Null until setOnSelectListener is called; while it is null, taps on the selection image do
     * nothing.
     */
    private OnSelectListener onSelectListener;
    /**
     * Controls whether the selection image is visible. It starts false, so the image stays hidden
     * until setNumberShow(true) is called.
     */
    private boolean isPrintSelectShow;
    /**
     * Holds the image of the most recently bound row; each convert call overwrites it.
     */
    private ImageView selectedImg;
    /**
     * The number of leading cells shown per row; cells from this index onward are hidden.
     */
    private int num;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public StockListDeviceAdapter(Context context, List<CellsBean> mDatas, int itemLayoutId,int num) {
        super(context, mDatas, itemLayoutId);
        this.num = num;
    }

    @Override
    public void convert(ViewHolder2 holder, final CellsBean stockDataInfo, int position, ArrayList<View> mSelectList) {

        // The ids come from the utils package's R, so the row layout given in the constructor
        // supplies views with these ids.
        TextView tv1 = holder.getView(R.id.tv_stock_1);
        TextView tv2 = holder.getView(R.id.tv_stock_2);
        TextView tv3 = holder.getView(R.id.tv_stock_3);
        TextView tv4 = holder.getView(R.id.tv_stock_4);
        TextView tv5 = holder.getView(R.id.tv_stock_5);
        TextView tv6 = holder.getView(R.id.tv_stock_6);
        TextView tv7 = holder.getView(R.id.tv_stock_7);
        TextView tv8 = holder.getView(R.id.tv_stock_8);
        TextView tv9 = holder.getView(R.id.tv_stock_9);
        TextView tv10 = holder.getView(R.id.tv_stock_10);
        TextView tv11 = holder.getView(R.id.tv_stock_11);
        TextView tv12 = holder.getView(R.id.tv_stock_12);
        TextView tv13 = holder.getView(R.id.tv_stock_13);
        TextView tv14 = holder.getView(R.id.tv_stock_14);
        TextView tv15 = holder.getView(R.id.tv_stock_15);
        TextView tv16 = holder.getView(R.id.tv_stock_16);
        TextView tv17 = holder.getView(R.id.tv_stock_17);
        TextView tv18 = holder.getView(R.id.tv_stock_18);
        TextView tv19 = holder.getView(R.id.tv_stock_19);
        TextView tv20 = holder.getView(R.id.tv_stock_20);
        TextView tv21 = holder.getView(R.id.tv_stock_21);
        TextView tv22 = holder.getView(R.id.tv_stock_22);
        TextView tv23 = holder.getView(R.id.tv_stock_23);
        TextView tv24 = holder.getView(R.id.tv_stock_24);
        TextView tv25 = holder.getView(R.id.tv_stock_25);
        TextView tv26 = holder.getView(R.id.tv_stock_26);
        TextView tv27 = holder.getView(R.id.tv_stock_27);
        TextView tv28 = holder.getView(R.id.tv_stock_28);
        TextView tv29 = holder.getView(R.id.tv_stock_29);
        TextView tv30 = holder.getView(R.id.tv_stock_30);
        TextView tv31 = holder.getView(R.id.tv_stock_31);
        TextView tv32 = holder.getView(R.id.tv_stock_32);
        TextView tv33 = holder.getView(R.id.tv_stock_33);
        TextView tv34 = holder.getView(R.id.tv_stock_34);
        TextView tv35 = holder.getView(R.id.tv_stock_35);
        TextView tv36 = holder.getView(R.id.tv_stock_36);
        TextView tv37 = holder.getView(R.id.tv_stock_37);
        TextView tv38 = holder.getView(R.id.tv_stock_38);
        TextView tv39 = holder.getView(R.id.tv_stock_39);
        TextView tv40 = holder.getView(R.id.tv_stock_40);
        TextView tv41 = holder.getView(R.id.tv_stock_41);
        TextView tv42 = holder.getView(R.id.tv_stock_42);
        TextView tv43 = holder.getView(R.id.tv_stock_43);
        TextView tv44 = holder.getView(R.id.tv_stock_44);
        TextView tv45 = holder.getView(R.id.tv_stock_45);
        TextView tv46 = holder.getView(R.id.tv_stock_46);
        TextView tv47 = holder.getView(R.id.tv_stock_47);
        TextView tv48 = holder.getView(R.id.tv_stock_48);
        TextView tv49 = holder.getView(R.id.tv_stock_49);
        TextView tv50 = holder.getView(R.id.tv_stock_50);
        TextView tv51 = holder.getView(R.id.tv_stock_51);
        TextView tv52 = holder.getView(R.id.tv_stock_52);
        TextView tv53 = holder.getView(R.id.tv_stock_53);
        TextView tv54 = holder.getView(R.id.tv_stock_54);
        TextView tv55 = holder.getView(R.id.tv_stock_55);
        TextView tv56 = holder.getView(R.id.tv_stock_56);
        TextView tv57 = holder.getView(R.id.tv_stock_57);
        TextView tv58 = holder.getView(R.id.tv_stock_58);
        TextView tv59 = holder.getView(R.id.tv_stock_59);
        TextView tv60 = holder.getView(R.id.tv_stock_60);
        TextView tv61 = holder.getView(R.id.tv_stock_61);
        TextView tv62 = holder.getView(R.id.tv_stock_62);
        TextView tv63 = holder.getView(R.id.tv_stock_63);
        TextView tv64 = holder.getView(R.id.tv_stock_64);
        TextView tv65 = holder.getView(R.id.tv_stock_65);

        // The views are collected in order so that array index i matches value index i of the bean
        // and column i+1 of the row.
        TextView [] tvs = new TextView[] {
                tv1,tv2,tv3,tv4,tv5,
                tv6,tv7,tv8,tv9,tv10,
                tv11,tv12,tv13,tv14,tv15,
                tv16,tv17,tv18,tv19,tv20,
                tv21,tv22,tv23,tv24,tv25,
                tv26,tv27,tv28,tv29,tv30,
                tv31,tv32,tv33,tv34,tv35,
                tv36,tv37,tv38,tv39,tv40,
                tv41,tv42,tv43,tv44,tv45,
                tv46,tv47,tv48,tv49,tv50,
                tv51,tv52,tv53,tv54,tv55,
                tv56,tv57,tv58,tv59,tv60,
                tv61,tv62,tv63,tv64,tv65
        };

        selectedImg = holder.getView(R.id.img_selected);
        // The image copies the bean's flag on every bind, so the selection survives rebinding and
        // scrolling.
        selectedImg.setSelected(stockDataInfo.isSelected());
        selectedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中
                if (onSelectListener != null) {
                    // The net effect is to flip the bean's selected flag. The image takes the
                    // inverse of the bean, and the bean then copies the image, so true becomes
                    // false and false becomes true.
                    selectedImg.setSelected(!stockDataInfo.isSelected());
                    stockDataInfo.setSelected(selectedImg.isSelected());
                    onSelectListener.select(position, stockDataInfo);
                    // The refresh rebinds every row so that each image matches its bean's flag.
                    notifyDataSetChanged();
                }
            }
        });

        // 设置是否显示
        selectedImg.setVisibility(isPrintSelectShow ? View.VISIBLE : View.GONE);

        // 数量
        for(int i=0;i<tvs.length;i++){
            if (i<num){
                tvs[i].setVisibility(View.VISIBLE);
                if (i<stockDataInfo.getValues().size()){
                    // Trouble takes precedence over alarm: a troubled value shows the literal text
                    // "ffff" in yellow, whatever its number.
                    if (stockDataInfo.getValues().get(i).isTrouble()){
                        tvs[i].setText("ffff");
                        tvs[i].setTextColor(mContext.getColor(R.color.themeAlYellow));
                    }else {
                        tvs[i].setText(stockDataInfo.getValues().get(i).getStringValue());
                        // Otherwise the value's string form is shown, in red when its alarm flag
                        // is set and in black when it is not.
                        tvs[i].setTextColor(mContext.getColor(stockDataInfo.getValues().get(i).isAlarm() ? R.color.lightred : R.color.black));
                    }
                }else {
                    // Visible cells past the end of the values are cleared and set to black,
                    // giving empty columns rather than leftover text or colour.
                    tvs[i].setText("");
                    tvs[i].setTextColor(mContext.getColor(R.color.black));
                }

            }else {
                tvs[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the selection image on every row. The refresh applies the change to rows
     * already drawn.
     */
    public void setNumberShow(boolean isShow) {
        isPrintSelectShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * Called with the row position and its bean after the bean's selected flag has been flipped
     * and before the list refreshes.
     */
    public interface OnSelectListener {
        void select(int position, CellsBean stockData);
    }
}
