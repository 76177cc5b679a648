/*
 * Feeds a ListView of CityBean rows, each showing the city name and, only on the first row of a
 * run sharing the same pinyin initial, that initial as a letter header. The header choice compares
 * each row with the one before it, so the list must already be ordered by initial for each letter
 * to appear once.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.CityBean;
import com.evnerix.togetherlol.util.PinyinUtil;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private List<CityBean> cities;
    private Context context;
    public CityAdapter(List<CityBean> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每次都重新创建条目视图
        convertView = View.inflate(context, R.layout.adapter_location_list, null);
        TextView tv_index = (TextView) convertView.findViewById(R.id.tv_index_person);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_city);

        // The header letter is the first character of what PinyinUtil returns for the city name.
        String index = "" + PinyinUtil.getPinYinFirstLetter(cities.get(position).getCity()).charAt(0);

        String lastIndex;
        // Row 0 always shows its letter; later rows show it only when it differs from the previous
        // row's, e.g. initials B, B, C show headers at rows 0 and 2 only.
        if (position == 0) {
            lastIndex = index;
        } else {
            String previousIndex = "" + PinyinUtil.getPinYinFirstLetter(cities.get(position - 1).getCity()).charAt(0);
            if (TextUtils.equals(previousIndex, index)) {
                // 如果当前首字母等于上一项的首字母,隐藏索引布局
                lastIndex = null;
            } else {
                // 否则相反
                lastIndex = index;
            }
        }
        tv_index.setVisibility(lastIndex != null ? View.VISIBLE : View.GONE);
        tv_index.setText(index);
        tv_name.setText(cities.get(position).getCity());
        return convertView;
    }
}
