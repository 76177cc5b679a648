/*
 * Binds a list of earning entries to ListView rows, each showing a phone number and a gold amount.
 * getView inflates a row only when it gets no recycled view, and keeps the row's child views in a
 * holder stored as the view's tag. Each row's divider keeps the left margin from the layout,
 * except the last row, whose divider starts at the left edge.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.MyEarningBean;

import java.util.List;

public class EarningAdapter extends BaseAdapter {

    private Context context;
    private List<MyEarningBean.InfoBean.ListBean> earnings;

    public EarningAdapter(List<MyEarningBean.InfoBean.ListBean> earnings, Context context) {
        this.earnings = earnings;
        this.context = context;
    }

    @Override
    public int getCount() {
        return earnings.size();
    }

    @Override
    public Object getItem(int position) {
        return earnings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. A new row is inflated with parent
        // supplying layout params but is not attached, because the ListView attaches it.
        EarningItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myearning_listview_item, parent, false);
            holder = new EarningItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EarningItemHolder) convertView.getTag();
        }
        MyEarningBean.InfoBean.ListBean bean = earnings.get(position);
        holder.phoneText.setText(bean.getTelphone());
        // Appending an empty string turns the number into text. An int passed to setText would be
        // looked up as a string resource id instead.
        holder.goldText.setText(bean.getGold() + "");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
        // With 5 entries, position 4 gets margin 0 and positions 0 to 3 get the cached margin from
        // the layout.
        layoutParams.leftMargin = position == earnings.size() - 1 ? 0 : holder.lineLeftMargin;
        holder.lineView.setLayoutParams(layoutParams);
        return convertView;
    }

    class EarningItemHolder {
        private TextView phoneText;
        private TextView goldText;
        private View lineView;
        private int lineLeftMargin;

        public EarningItemHolder(View view) {
            phoneText = (TextView) view.findViewById(R.id.tv_num);
            goldText = (TextView) view.findViewById(R.id.tv_month);
            lineView = view.findViewById(R.id.earn_line);
            // This is read once, when the row is first inflated, because getView later overwrites
            // the margin on this same view. Without it, a recycled row last used as the final item
            // would keep margin 0.
            lineLeftMargin = ((LinearLayout.LayoutParams) lineView.getLayoutParams()).leftMargin;
        }
    }
}
