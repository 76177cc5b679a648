/*
 * Lists user profiles and lets the viewer follow any user not yet followed. The constructor reads
 * a key from the "tt" preferences once. getView binds each row through a reused view holder,
 * choosing avatar, age badge, level badge, up to three type icons, signature and follow icon from
 * the row's bean. Tapping the follow icon builds a follow request carrying that key and the row's
 * user id. addAttention sends it, then calls the listener and shows a toast when the response
 * reports ret 0.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.OnNewFriendAttentClickListener;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter {
    /**
     * Holds the follow state of the row bound last; each getView overwrites it, so it only means
     * something during a single bind.
     */
    private int attentionState;
    /**
     * Set when a follow icon is tapped, to the user id of the tapped row, just before the request
     * URL is built.
     */
    private int followedUserId;
    private List<BaseInfoBean> beans;
    private Context context;
    private OnNewFriendAttentClickListener listener;
    private SharedPreferences prefs;
    private String key;
    private final String userName;
    private final String userData;
    public NewFriendAdapter(List<BaseInfoBean> beans, Context context, OnNewFriendAttentClickListener listener){
        this.beans = beans;
        this.context = context;
        this.listener = listener;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("tt", 0);
        // Read once here, so a key stored after construction is not seen by this adapter until a
        // new one is created.
        key = prefs.getString("key","");
        userName = prefs.getString("USER_NAME", "");
        userData = prefs.getString(AppConstants.KEY_USER_NAME, "");
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewFriendViewHolder holder = null;
        if (convertView==null){
            // Inflating with the parent but without attaching lets the row use the layout params
            // from its XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.new_friend_list_item,parent,false);
            holder = new NewFriendViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (NewFriendViewHolder) convertView.getTag();
        }
        BaseInfoBean bean = beans.get(position);
        // When the avatar fails to load, the default icon is shown, fitted to the centre of the
        // view.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_icon).fitCenter();
        Glide.with(context.getApplicationContext()).load(bean.getHeadIcon()).apply(options).into(holder.icon);//头像
        holder.nameText.setText(bean.getNickName());//昵称
        // 设置性别和年龄
        holder.sexText.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        // The age is drawn as text on the sex badge, where sex 0 selects the women background and
        // any other value the man background.
        holder.sexText.setText(""+bean.getAge());
        // An age of 100 has three digits and gets 10dp of left padding instead of 14dp, leaving
        // more room for the wider number.
        if (bean.getAge()==100){
            holder.sexText.setPadding(DensityUtils.dp2px(context, 10.0F), 2, 0, 0);
        }else {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
        }

        // 设置主播认证
        if (bean.getIsQualification() == 0) {
            // Hidden when getIsQualification is 0; any other value shows the qualification badge.
            holder.qualificationText.setVisibility(View.GONE);
        } else {
            holder.qualificationText.setVisibility(View.VISIBLE);
            holder.qualificationText.setBackgroundResource(R.mipmap.qualification);
        }
        // 设置等级
        int consumptionLevel = bean.getConsumptionLevel();
        // One-digit levels get 16dp of left padding and larger ones 14dp. The padding is set
        // before the visibility checks, so it also applies to a level that ends up hidden.
        if (consumptionLevel < 10) {
            holder.levelText.setPadding(DensityUtils.dp2px(context, 16.0F), 2, 0, 0);
        }else {
            holder.levelText.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
        }
        // Visibility is reset on every bind because a recycled row may have hidden the badge for
        // its previous user.
        holder.levelText.setVisibility(View.VISIBLE);
        // Levels map to eight backgrounds in blocks of five. Level 12 falls in 11 to 15, so it
        // shows level_11_15 with the text "12". Level 0, negative levels and anything above 40
        // hide the badge.
        if (consumptionLevel == 0) {
            holder.levelText.setVisibility(View.GONE);
        } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
            holder.levelText.setBackgroundResource(R.mipmap.level_1_5);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
            holder.levelText.setBackgroundResource(R.mipmap.level_6_10);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
            holder.levelText.setBackgroundResource(R.mipmap.level_11_15);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
            holder.levelText.setBackgroundResource(R.mipmap.level_16_20);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
            holder.levelText.setBackgroundResource(R.mipmap.level_21_25);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
            holder.levelText.setBackgroundResource(R.mipmap.level_26_30);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
            holder.levelText.setBackgroundResource(R.mipmap.level_31_35);
            holder.levelText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
            holder.levelText.setBackgroundResource(R.mipmap.level_36_40);
            holder.levelText.setText(consumptionLevel + "");
        } else {
            holder.levelText.setVisibility(View.GONE);
        }
        // 设置标签
        List<BaseInfoBean.TypeInfo> types = bean.getType();
        // When secretStatus is 0, the types are hidden no matter how many there are.
        int secretStatus = bean.getSecretStatus();//0表示隐藏类型
        // A null list hides all three icons, the same as an empty list.
        if (types != null) {
            if (types.size() == 0 || secretStatus == 0) {
                holder.lolOneImage.setVisibility(View.GONE);
                holder.lolTwoImage.setVisibility(View.GONE);
                holder.lolThreeImage.setVisibility(View.GONE);
            } else if (types.size() == 1) {
                holder.lolOneImage.setVisibility(View.VISIBLE);
                // The icon is looked up by name, "orderbig" followed by the type id, so type id 3
                // uses the resource named orderbig3.
                holder.lolOneImage.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + types.get(0).getTypeId()));
                holder.lolTwoImage.setVisibility(View.GONE);
                holder.lolThreeImage.setVisibility(View.GONE);
            } else if (types.size() == 2) {
                holder.lolOneImage.setVisibility(View.VISIBLE);
                holder.lolOneImage.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + types.get(0).getTypeId()));
                holder.lolTwoImage.setVisibility(View.VISIBLE);
                holder.lolTwoImage.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + types.get(1).getTypeId()));
                holder.lolThreeImage.setVisibility(View.GONE);
            } else if (types.size() >= 3) {
                holder.lolOneImage.setVisibility(View.VISIBLE);
                holder.lolOneImage.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + types.get(0).getTypeId()));
                holder.lolTwoImage.setVisibility(View.VISIBLE);
                holder.lolTwoImage.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + types.get(1).getTypeId()));
                holder.lolThreeImage.setVisibility(View.VISIBLE);
                holder.lolThreeImage.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + types.get(2).getTypeId()));
            }
        } else {
            holder.lolOneImage.setVisibility(View.GONE);
            holder.lolTwoImage.setVisibility(View.GONE);
            holder.lolThreeImage.setVisibility(View.GONE);
        }

        //设置签名
        Log.i("", "getView: 签名"+bean.getAutograph());
        // Null and empty signatures both fall back to the sign_normal string.
        if (bean.getAutograph() == null || "".equals(bean.getAutograph())){
            holder.signText.setText(context.getString(R.string.sign_normal));
        }else {
            holder.signText.setText(bean.getAutograph());
        }

        attentionState = bean.getIsAttention();//是否已经关注了
        // Passing 0 clears the image, so users already followed show no follow icon.
        holder.attentionImage.setImageResource(attentionState == 0 ? R.mipmap.addessattention : 0);
        // The listener must be set or cleared on every bind, or a recycled view would keep the
        // click handler of the user it showed before.
        if (attentionState == 0){
            holder.attentionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read by position at tap time, not at bind time.
                    followedUserId = beans.get(position).getUserId();
                    String url = "https://api.service.example/dataapi/follow/add?key=" + key + "&onkey=" + followedUserId;
                    addAttention(url);
                }
            });
        } else {
            holder.attentionImage.setOnClickListener(null);
        }

        // Only an isAuthen value of exactly 1 shows the V icon; every other value hides it.
        if (bean.getIsAuthen() == 1){
            holder.vIcon.setVisibility(View.VISIBLE);
        }else {
            holder.vIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    public class NewFriendViewHolder {
        private ImageView icon;//头像
        private  TextView sexText;//男女
        private TextView levelText;//等级
        private TextView qualificationText;
        private ImageView lolOneImage;//lol类型1
        private ImageView lolTwoImage;//lol类型2
        private ImageView lolThreeImage;//lol类型3
        private TextView nameText;//昵称
        private TextView signText;//签名
        private ImageView attentionImage;//关注图标
        private  ImageView vIcon;//v认证

        public NewFriendViewHolder (View view){
            icon = (ImageView) view.findViewById(R.id.new_friend_icon_iv);//头像
            sexText = (TextView) view.findViewById(R.id.new_friend_sex_tv);//男女和年龄
            levelText = (TextView) view.findViewById(R.id.new_friend_diamond_tv);//钻石
            qualificationText = (TextView) view.findViewById(R.id.new_friend_qualification_tv);//是否认证
            lolOneImage = (ImageView) view.findViewById(R.id.new_friend_lol_one_iv);//lol类型1
            lolTwoImage = (ImageView) view.findViewById(R.id.new_friend_lol_two_iv);//lol类型2
            lolThreeImage = (ImageView) view.findViewById(R.id.new_friend_lol_three_iv);//lol类型3
            nameText = (TextView) view.findViewById(R.id.new_friend_name_tv);//昵称
            signText = (TextView) view.findViewById(R.id.new_friend_sign_tv);//签名
            attentionImage = (ImageView) view.findViewById(R.id.new_friend_attention_img);//关注
            vIcon = (ImageView) view.findViewById(R.id.contact_add_v_iv);//V认证
        }
    }

    /**
     * The adapter's context must be an Activity, because it is cast to one both for the request
     * and for posting the toast.
     */
    private void addAttention(String url) {
        HttpClient.getInstance().request((Activity) context, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleAttentionResult((AttentionBean) o);
            }

            public void handleAttentionResult(AttentionBean bean) {
                // Any ret other than 0 does nothing. The row's bean is not changed here, so the
                // follow icon stays until the list data changes and the row is drawn again.
                if (bean.getRet() == 0) {
                    // The listener runs on whatever thread delivers the callback, while the toast
                    // is posted to the UI thread through runOnUiThread.
                    listener.OnNewFriendAttentClick();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, "已成功关注");
                        }
                    });
                }
            }
        });
    }

}
