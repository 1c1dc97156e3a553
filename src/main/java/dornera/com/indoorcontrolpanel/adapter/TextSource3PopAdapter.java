/*
 * Shows third-level content source entries as plain rows with no forward arrow, and hides the text
 * of some entries.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.content.Context;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.ContentSourceBean;

public class TextSource3PopAdapter extends BaseRcvAdapter<ContentSourceBean.TextThree> {

    public TextSource3PopAdapter(Context context, List<ContentSourceBean.TextThree> mList) {
        super(context, R.layout.item_layout_content_source_dialog_show, mList);
    }


    @Override
    public void convert(BaseViewHolder holder, int position, ContentSourceBean.TextThree item) {
        holder.setText(R.id.tv_show_txt, item.getTxt());
        holder.setVisible(R.id.img_right, false);
        // Only the text view is hidden, when the text contains 状态 or equals 名称O; the item stays in
        // the list.
        holder.setVisible(R.id.tv_show_txt, !(item.getTxt().contains("状态") || item.getTxt().equals("名称O")));
    }
}
