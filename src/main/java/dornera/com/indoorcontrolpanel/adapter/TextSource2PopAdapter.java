/*
 * Shows each second-level content source entry as one row, with a forward arrow when the entry has
 * further levels.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.ContentSourceBean;

public class TextSource2PopAdapter extends BaseRcvAdapter<ContentSourceBean.TextTwo> {

    public TextSource2PopAdapter(Context context, List<ContentSourceBean.TextTwo> mList) {
        super(context, R.layout.item_layout_content_source_dialog_show, mList);
    }


    @Override
    public void convert(BaseViewHolder holder, int position, ContentSourceBean.TextTwo item) {
        // With no extra text the plain text is shown; otherwise the 1-based position and the extra
        // text are shown, e.g. position 0 with "A" gives "1 (A)".
        holder.setText(R.id.tv_show_txt, (TextUtils.isEmpty(item.getOtherTxt()) ? item.getTxt() :
                (position + 1) + " (" + item.getOtherTxt() + ")"));
        holder.setVisible(R.id.img_right, item.isHasNext());

    }
}
