/*
 * Lists people by nickname with a head icon, and shows an index letter above a row when the first
 * pinyin letter of its nickname differs from that of the row before it. getView works out the
 * letters of the current and previous rows on every call, so no grouping state is kept between
 * calls. With a list sorted by pinyin, each letter's header appears once, at the first row of its
 * group.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.util.PinyinUtil;

import java.util.List;

public class PersonListAdapter extends BaseAdapter {
    private List<BaseInfoBean> beanList;
    private Context context;

    public PersonListAdapter(List<BaseInfoBean> beanList, Context context) {
        this.beanList = beanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // No holder is kept, so the three child views are looked up again on every call,
            // including for recycled rows.
            convertView=View.inflate(context,R.layout.item_person,null);
        }
        TextView indexView=convertView.findViewById(R.id.tv_index_person);
        ImageView chooseView=convertView.findViewById(R.id.iv_choose_person);
        TextView nameView=convertView.findViewById(R.id.tv_name);
        BaseInfoBean bean=beanList.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .fitCenter();
        // The default icon shows as a placeholder while the head icon loads, and the application
        // context keeps the request from being tied to an activity's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(bean.getHeadIcon())
                .apply(options)
                .into(chooseView);
        String name=bean.getNickName();
        nameView.setText(name);
        //汉字转化为拼音，获得首字母的拼音字母
        String CityBarLetter = PinyinUtil.getPinyin(name).charAt(0)+"";
        //当前字母不是上一个字母时
        String NotSameLetter = null;
        // For nicknames whose pinyin start with L, L and W, rows 0 and 2 show the headers L and W,
        // and row 1 hides its index.
        if (position == 0) {
            //索引第一位直接显示
            NotSameLetter = CityBarLetter;
        } else {
            String preName = beanList.get(position - 1).getNickName();
            String preCityBarLetter = PinyinUtil.getPinyin(preName).charAt(0)+"";
            if (!TextUtils.equals(preCityBarLetter,CityBarLetter)){
                NotSameLetter = CityBarLetter;
            }
        }

        //与上一个首字母相同时不显示索引
        if (NotSameLetter!=null) {

            indexView.setVisibility(View.VISIBLE);
        } else {

            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's header state.
            indexView.setVisibility(View.GONE);
        }
        indexView.setText(CityBarLetter);

        return convertView;
    }

}
