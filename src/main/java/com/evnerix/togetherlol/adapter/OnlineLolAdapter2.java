/*
 * Binds online user entries to rows showing an avatar, nickname, hourly price, an age badge styled
 * by sex, a consumption-level label and a level label. The constructor reads the display width
 * once and keeps half of it, which then sets the decode size for every avatar load. Rows are
 * reused through a holder kept in the view tag, and each bind overwrites all the shown fields.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.FirstPageOnlineBean;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

/**
 * 类描述：在线老乐乐的适配器
 */
public class OnlineLolAdapter2 extends BaseAdapter {

    private List<FirstPageOnlineBean.InfoBean> infos;
    private Context context;
    private WindowManager windowManager;
    //屏幕宽度的一半,用作头像加载的尺寸
    private int halfWidth;

    /**
     * Hold the user id and type id of the row bound most recently; each getView call overwrites
     * them.
     */
    private int userId ;
    private int typeId ;

    public OnlineLolAdapter2(Context context, List<FirstPageOnlineBean.InfoBean> infos) {
        this.context = context;
        this.infos = infos;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The width is read once here; for example a 1080-pixel display gives halfWidth 540.
        halfWidth = windowManager.getDefaultDisplay().getWidth() / 2 ;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OnlineLolViewHolder viewHolder ;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.online_lol_list_item1,viewGroup,false);
            viewHolder = new OnlineLolViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (OnlineLolViewHolder) view.getTag();
        }

        FirstPageOnlineBean.InfoBean info = infos.get(i);
        userId = info.getUserId();
        typeId = info.getTypeId();

        // override(halfWidth, halfWidth) makes Glide size the decoded avatar to a square of half
        // the display width, for example 540 by 540, and fitCenter scales the image inside that
        // box.
        RequestOptions options = new RequestOptions()
                .override(halfWidth,halfWidth)
                .fitCenter();//居中替换图片

        Glide.with(context.getApplicationContext())
             .load(info.getHeadIcon())
             .apply(options)
             .into(viewHolder.avatarIcon);
        viewHolder.nameText.setText(info.getNickName());
        viewHolder.priceText.setText(info.getPrice() + "元/小时");
        // Sex 0 selects the man badge; any other value selects the women badge.
        if (info.getSex() == 0){
            viewHolder.ageText.setBackgroundResource(R.mipmap.man);
        }else {
            viewHolder.ageText.setBackgroundResource(R.mipmap.women);
        }

        // Concatenating with an empty string turns the age into text, so setText receives a string
        // rather than a number.
        viewHolder.ageText.setText("" + info.getAge());
        // An age of exactly 100 gets 10dp of left padding and every other age 14dp, set on each
        // bind so a recycled badge never keeps the previous row's padding.
        if(info.getAge() == 100){
            viewHolder.ageText.setPadding(DensityUtils.dp2px(context, 10.0F),2,0 ,0);
        }else {
            viewHolder.ageText.setPadding(DensityUtils.dp2px(context, 14.0F),2,0 ,0);
        }

        viewHolder.diamondText.setText("钻石" + info.getConsumptionLevel());
        viewHolder.levelText.setText("Lv" + info.getLevel());
        return view;
    }

    class OnlineLolViewHolder{

        private LinearLayout container;
        private ImageView avatarIcon;
        private TextView nameText;
        private TextView priceText;
        //年龄控件直接用Textview 去描述
        private TextView ageText;
        private TextView diamondText;
        private TextView levelText;

        public OnlineLolViewHolder(View view) {
            avatarIcon = (ImageView) view.findViewById(R.id.online_lol_type1_icon_iv);
            nameText = (TextView) view.findViewById(R.id.online_lol_type1_name_tv);
            priceText = (TextView) view.findViewById(R.id.online_lol_type1_price_tv);
            container = (LinearLayout) view.findViewById(R.id.online_lol_type1_rl);
            ageText = (TextView) view.findViewById(R.id.tv_item_sex);
            diamondText = (TextView) view.findViewById(R.id.tv_item_diamond);
            levelText = (TextView) view.findViewById(R.id.tv_item_game);
        }
    }
}
