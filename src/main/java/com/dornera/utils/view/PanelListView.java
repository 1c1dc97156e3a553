/*
 * A horizontally scrolling table. setAdapter builds the whole content: a header row of fixed-width
 * title cells above a ListView fed by the given adapter. Styling comes from XML attributes read
 * once in the constructor into final fields. Column names come from setHeaderListData, which must
 * be called before setAdapter because the header is only built there.
 */
package com.dornera.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornera.utils.R;

/**
 * 表格：一行表头加数据列表，整体可左右滑动。
 * 表头为 columnTitleName（第一列）加 setHeaderListData 给的列名，每列宽 columnTitleWidth。
 */
public class PanelListView extends HorizontalScrollView {

    private final int columnPadding;
    private final String columnTitleName;
    private final int columnTitleWidth;
    private final int titleBgColor;
    private final int titleItemHeight;
    private final int titleTextColor;
    private final float titleTextSize;
    private String[] headerListData = new String[0];

    public PanelListView(Context context) {
        this(context, null);
    }

    public PanelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanelListView);
        // Defaults when the attributes are absent are 4 dp padding, 80 dp column width, 40 dp
        // header height and 14 sp text, each converted to pixels with the current density.
        columnPadding = a.getDimensionPixelSize(R.styleable.PanelListView_columnPadding, (int) (4 * density));
        columnTitleName = a.getString(R.styleable.PanelListView_columnTitleName);
        columnTitleWidth = a.getDimensionPixelSize(R.styleable.PanelListView_columnTitleWidth, (int) (80 * density));
        titleBgColor = a.getColor(R.styleable.PanelListView_titleBgColor, Color.parseColor("#1E88E5"));
        titleItemHeight = a.getDimensionPixelSize(R.styleable.PanelListView_titleItemHeight, (int) (40 * density));
        titleTextColor = a.getColor(R.styleable.PanelListView_titleTextColor, Color.WHITE);
        // scaledDensity makes the default follow the user's font scale; the result is in pixels
        // and createTitle applies it with COMPLEX_UNIT_PX.
        titleTextSize = a.getDimension(R.styleable.PanelListView_titleTextSize, 14 * getResources().getDisplayMetrics().scaledDensity);
        a.recycle();
    }

    /**
     * 数据列的列名
     */
    public void setHeaderListData(String[] headerListData) {
        // Stored by reference, and must be non-null because setAdapter iterates over it.
        this.headerListData = headerListData;
    }

    /**
     * 重新生成表头和列表
     */
    public void setAdapter(ListAdapter adapter) {
        // A HorizontalScrollView accepts only one direct child, so a repeat call must remove the
        // previous table before adding the new one.
        removeAllViews();
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundColor(titleBgColor);
        // Without the columnTitleName attribute the header has no leading cell, only the data
        // column names.
        if (columnTitleName != null) {
            header.addView(createTitle(columnTitleName));
        }
        for (String title : headerListData) {
            header.addView(createTitle(title));
        }
        // The wrap-content width is the sum of the fixed cell widths; for example, a leading cell
        // plus three names at 80 dp gives 320 dp.
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleItemHeight));

        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createTitle(String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(titleTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(columnPadding, 0, columnPadding, 0);
        // Every cell gets the same fixed width and the full header height.
        textView.setLayoutParams(new LinearLayout.LayoutParams(columnTitleWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }
}
