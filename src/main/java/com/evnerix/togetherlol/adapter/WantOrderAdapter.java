/*
 * Fills the rows of a list for placing an order with someone. Each row shows a head icon,
 * nickname, sex badge with age, qualification tag, level, unit price, booking count, star rating,
 * and video and voice icons. Rows are inflated once and their views are cached in a
 * WantOrderHolder stored as the row tag. Every field, including the visibility of each optional
 * icon, is rewritten on each getView call, so recycled rows carry nothing over.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.ChooseGodBean;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

/**
 * 像Ta下单的listview
 */
public class WantOrderAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount, getItem and getView index it directly.
     */
    private List<ChooseGodBean.InfoBean.GodBean> godList;
    private Context context;

    public WantOrderAdapter(List<ChooseGodBean.InfoBean.GodBean> godList, Context context) {
        this.godList = godList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return godList.size();
    }

    @Override
    public Object getItem(int position) {
        return godList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WantOrderHolder holder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.wantorder_listview_item,parent,false);
            holder=new WantOrderHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (WantOrderHolder) convertView.getTag();
        }
        ChooseGodBean.InfoBean.GodBean bean=godList.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext())
                .load(bean.getHeadIcon())
                .apply(options)
                .into(holder.headView);
        holder.nameView.setText(bean.getNickName());//昵称
        holder.sexView.setBackgroundResource(bean.getSex() == 0?R.mipmap.women:R.mipmap.man);
        holder.sexView.setText(bean.getAge() +"");
        //设置padding
        if (bean.getAge() == 100){
            // As in the team list rows, only an age of exactly 100 gets the 10dp inset; all other
            // ages get 14dp.
            holder.sexView.setPadding(DensityUtils.dp2px(context, 10),2,0,0);
        }else{
            holder.sexView.setPadding(DensityUtils.dp2px(context, 14),2,0,0);
        }
        holder.qualificationView.setVisibility(bean.getIsQualification()==0?View.GONE:View.VISIBLE);//显示隐藏认证标签
        holder.levelView.setText(bean.getLevel());//等级
        // The price gets the 元 suffix, so a price of 30 reads 30元; the count line then reads 被约12次
        // for 12 bookings.
        holder.priceView.setText(bean.getPrice()+"元");//单价
        holder.countView.setText("被约"+bean.getNum()+"次" );//被约次数
        // Ratings are clamped to 0.0 to 5.0 for display: -1 shows 0.0, 7 shows 5.0, and values in
        // range show as their own string form.
        if (bean.getStar()<0){
            holder.starView.setText("0.0");//星级
        }else if (bean.getStar()>5){
            holder.starView.setText("5.0");//星级
        }else{
            holder.starView.setText(bean.getStar()+"" );//星级
        }
        // The video icon uses GONE, so it gives up its space when hidden, while the voice icon
        // below uses INVISIBLE and keeps its slot.
        holder.videoIcon.setVisibility(bean.getIsVedio()==0?View.GONE:View.VISIBLE);//显示隐藏视频图标
        holder.voiceIcon.setVisibility(bean.getIsVoice()==0?View.INVISIBLE:View.VISIBLE);//显示隐藏语音图标

        return convertView;
    }
    class WantOrderHolder{
        ImageView headView;
        TextView nameView;
        TextView sexView;
        TextView qualificationView;
        TextView levelView;
        TextView priceView;
        TextView countView;
        TextView starView;
        ImageView videoIcon;
        ImageView voiceIcon;
        /**
         * Binds all ten child views once for each inflated row.
         */
        public WantOrderHolder(View view){
            headView=view.findViewById(R.id.wantorder_head);
            nameView=view.findViewById(R.id.wantorder_tv_name);
            sexView=view.findViewById(R.id.wantorder_sex);
            qualificationView=view.findViewById(R.id.wantorder_qualification);
            levelView=view.findViewById(R.id.wantorder_tv_level);
            priceView=view.findViewById(R.id.choosegod_price);
            countView=view.findViewById(R.id.choosegod_count);
            starView=view.findViewById(R.id.choosegod_starcount);
            videoIcon=view.findViewById(R.id.identity_icon1);
            voiceIcon=view.findViewById(R.id.identity_icon2);
        }
    }
}
