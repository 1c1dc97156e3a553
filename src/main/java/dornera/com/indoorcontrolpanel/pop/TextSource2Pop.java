/*
 * Lists ContentSourceBean.TextTwo entries in an anchored popup and hands the tapped or
 * long-pressed entry itself, not its index, to separate callbacks. The list is supplied at
 * construction and handed to TextSource2PopAdapter in onCreate. Both click paths look the entry up
 * in that same list, so it has to hold the items the adapter displays.
 */
package dornera.com.indoorcontrolpanel.pop;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.adapter.TextSource2PopAdapter;
import dornera.com.indoorcontrolpanel.bean.ContentSourceBean;

public class TextSource2Pop extends AttachPopupView {
    private RecyclerView recycler_view;
    private TextSource2PopAdapter adapter;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list
     * reference, which the adapter and both click handlers then share.
     */
    private List<ContentSourceBean.TextTwo> textTwos = new ArrayList<>();
    ItemClickAction itemClickAction;
    ItemLongClickAction itemLongClickAction;
    public void setItemClickAction(ItemClickAction itemClickAction) {
        this.itemClickAction = itemClickAction;
    }
    public void setItemLongClickAction(ItemLongClickAction itemLongClickAction) {
        this.itemLongClickAction = itemLongClickAction;
    }

    public TextSource2Pop(Context context,List<ContentSourceBean.TextTwo> textTwos) {
        super(context);
        this.textTwos = textTwos;
    }




    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_content_source_two;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built here, and not in the constructor, because recycler_view is only
        // looked up in onCreate.
        adapter = new TextSource2PopAdapter(getContext(), textTwos);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            if (itemClickAction!=null){
                // The adapter position indexes textTwos directly, so the list must not change
                // behind the adapter while the popup is open.
                itemClickAction.itemPositionListener(textTwos.get(position));
            }

        });

        adapter.setOnItemLongClickListener((view, positon) -> {
            if (itemLongClickAction!=null){
                // Long presses go to their own callback and are skipped when it is null,
                // independently of whether a click callback is set.
                itemLongClickAction.itemPositionLongListener(textTwos.get(positon));
            }
        });
    }
    public interface ItemLongClickAction {
        void itemPositionLongListener(ContentSourceBean.TextTwo textTwo);
    }
    public interface ItemClickAction {
        void itemPositionListener(ContentSourceBean.TextTwo textTwo);
    }
}
