/*
 * Shows ContentSourceBean.TextThree entries in a scrolling list inside an anchored popup and
 * passes the tapped entry to ItemClickAction. The constructor stores the caller's list, onCreate
 * binds it to TextSource3PopAdapter, and a tap maps the adapter position back into that list.
 */
package dornera.com.indoorcontrolpanel.pop;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.adapter.TextSource3PopAdapter;
import dornera.com.indoorcontrolpanel.bean.ContentSourceBean;

public class TextSource3Pop extends AttachPopupView {
    private RecyclerView recycler_view;
    private TextSource3PopAdapter adapter;
    /**
     * Replaced by the constructor argument; the adapter and the click handler share this one
     * reference, so its order decides which entry a position returns.
     */
    private List<ContentSourceBean.TextThree> textThrees = new ArrayList<>();
    ItemClickAction itemClickAction;

    public void setItemClickAction(ItemClickAction itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public TextSource3Pop(Context context, List<ContentSourceBean.TextThree> textThrees) {
        super(context);
        this.textThrees = textThrees;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_content_source_three;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TextSource3PopAdapter(getContext(), textThrees);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            // Only plain taps are reported, with no long-press callback, and only when a callback
            // has been set.
            if (itemClickAction!=null){
                itemClickAction.itemPositionListener(textThrees.get(position));
            }

        });

    }

    public interface ItemClickAction {
        void itemPositionListener(ContentSourceBean.TextThree textThree);
    }
}
