/*
 * A bottom sheet built on XPopup's BottomPopupView that lists strings, marks the checked one and
 * scrolls to it on open. The setters only store fields, and onCreate reads them once to build the
 * title and the list, so they must be called before the popup is created. Tapping a row records
 * it, reports it to the select listener and closes the popup.
 */
package com.dornera.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.Arrays;

/**
 * 底部单选列表，打开时滚动到已选中的位置。布局 id 为 0 时用默认的列表和行布局。
 */
public class XPopBottomListSkipPositionPopupView extends BottomPopupView {

    private final int bindLayoutId;
    private final int bindItemLayoutId;
    private String title;
    /**
     * Defaults to an empty array; setStringData must not pass null, because Arrays.asList throws
     * on a null array in onCreate.
     */
    private String[] data = new String[0];
    private int[] iconIds;
    /**
     * -1 means no row is marked and no scrolling happens.
     */
    private int checkedPosition = -1;
    private OnSelectListener selectListener;

    public XPopBottomListSkipPositionPopupView(Context context, int bindLayoutId, int bindItemLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        // 0 selects the bundled layout; any other id must still provide tv_title, tv_cancel and
        // recyclerView, which onCreate looks up.
        return bindLayoutId == 0 ? R.layout.xpop_bottom_list_skip_position_layout : bindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // A null title hides the title view.
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Arrays.asList wraps the array itself, so the adapter reads the same data array that row
        // clicks index into; an item layout id of 0 picks the bundled row.
        BaseRcvAdapter<String> adapter = new BaseRcvAdapter<String>(getContext(),
                bindItemLayoutId == 0 ? R.layout.item_layout_alert_option : bindItemLayoutId, Arrays.asList(data)) {
            @Override
            public void convert(BaseViewHolder holder, int position, String item) {
                holder.setText(R.id.tv_name, item);
                holder.setSelected(R.id.img_selected, position == checkedPosition);
                // Rows past the end of iconIds hide the image: three icons for five items hides it
                // on rows 3 and 4. With no iconIds, the image view is left as the layout sets it.
                if (iconIds != null && position < iconIds.length) {
                    holder.setVisible(R.id.img, true);
                    holder.setImageView(R.id.img, iconIds[position]);
                } else if (iconIds != null) {
                    holder.setVisible(R.id.img, false);
                }
            }
        };
        adapter.setOnItemClickListener((view, position) -> {
            checkedPosition = position;
            if (selectListener != null) {
                selectListener.onSelect(position, data[position]);
            }
            // Dismisses after every tap, whether or not a listener is set.
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        if (checkedPosition >= 0) {
            recyclerView.scrollToPosition(checkedPosition);
        }
    }

    /**
     * @param iconIds 每项的图标，可为 null
     */
    public XPopBottomListSkipPositionPopupView setStringData(String title, String[] data, int[] iconIds) {
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public XPopBottomListSkipPositionPopupView setCheckedPosition(int position) {
        this.checkedPosition = position;
        return this;
    }

    public XPopBottomListSkipPositionPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
