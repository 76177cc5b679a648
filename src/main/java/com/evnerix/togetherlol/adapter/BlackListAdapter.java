/*
 * Shows the blocked contacts, one row per bean, with avatar, nickname, a sex and age badge, a
 * consumption level badge, a signature, up to three category icons and a remove button. Removing
 * sends a delete request carrying the stored key and the listed user's id, and the bean is dropped
 * from the backing list and the list redrawn only when the response's ret is 0. Independently, a
 * background thread removes the same id from the chat SDK's blacklist and reports failure with a
 * toast on the UI thread. The context must be an Activity for both the request and that toast.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.BlackListBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {

    private List<BlackListBean.InfoBean> blacklist;
    private final Context context;
    private final SharedPreferences prefs;
    private String token;
    private int userId;

    public BlackListAdapter(List<BlackListBean.InfoBean> blacklist, Context context) {
        this.blacklist = blacklist;
        this.context = context;
        // Preferences supply the request key and the current user's own id; a missing id reads as
        // -1.
        prefs= context.getSharedPreferences("tt",Context.MODE_PRIVATE);
        token=   prefs.getString("key","");
        userId = prefs.getInt("USER_ID", -1);
    }

    @Override
    public int getCount() {
        return blacklist.size();
    }

    @Override
    public Object getItem(int i) {
        return blacklist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift once an earlier entry is removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BlackListViewHolder tag = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.blacklist_item,viewGroup,false);
            tag = new BlackListViewHolder(view);
            view.setTag(tag);
        } else {
            tag = (BlackListViewHolder) view.getTag();
        }
        BlackListBean.InfoBean infoBean = blacklist.get(i);
        // The placeholder shows until Glide finishes, and the application context ties the load to
        // the app's lifetime rather than the activity's.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(infoBean.getHeadIcon()).apply(options).into(tag.avatarView);
        tag.nicknameView.setText(infoBean.getNickName());
        // Sex 0 selects the women background, and any other value the man background.
        tag.sexAgeView.setBackgroundResource(infoBean.getSex()==0?R.mipmap.women:R.mipmap.man);
          tag.sexAgeView.setText(infoBean.getAge()+"");
        // An age of 100 gets 10dp of left padding instead of 14dp, shifting the three-digit text
        // further left.
        if(infoBean.getAge()==100){
            tag.sexAgeView.setPadding(DensityUtils.dp2px(context,10),2,0,0);
        }else {
            tag.sexAgeView.setPadding(DensityUtils.dp2px(context,14),2,0,0);
        }
          // The diamond badge shows for any non-zero qualification flag.
          tag.diamondView.setVisibility(infoBean.getIsQualification()==0?View.GONE:View.VISIBLE);

        int consumptionLevel = infoBean.getConsumptionLevel();
      // Levels below 10, including zero and negatives, get 16dp of left padding; all others get
      // 14dp.
      if(consumptionLevel<10){
          tag.levelView.setPadding(DensityUtils.dp2px(context,16),2,0,0);
      }else {
          tag.levelView.setPadding(DensityUtils.dp2px(context,14),2,0,0);
      }
        // Levels map to badges in steps of five up to 40, and 0 hides the badge. A negative level
        // or one above 40 matches no band, so the badge is hidden.
        if(consumptionLevel==0){
            tag.levelView.setVisibility(View.GONE);
        }else if(consumptionLevel>=1 && consumptionLevel<=5){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setBackgroundResource(R.mipmap.level_1_5);
            tag.levelView.setVisibility(View.VISIBLE);

        }else if(consumptionLevel>=6 && consumptionLevel<=10){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_6_10);
        }else if(consumptionLevel>=11 && consumptionLevel<=15){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_11_15);
        }else if(consumptionLevel>=16 && consumptionLevel<=20){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_16_20);
        }else if(consumptionLevel>=21 && consumptionLevel<=25){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_21_25);
        }else if(consumptionLevel>=26 && consumptionLevel<=30){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_26_30);
        }else if(consumptionLevel>=31 && consumptionLevel<=35){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_31_35);
        }else if(consumptionLevel>=36 && consumptionLevel<=40){
            tag.levelView.setText(consumptionLevel+"");
            tag.levelView.setVisibility(View.VISIBLE);
            tag.levelView.setBackgroundResource(R.mipmap.level_36_40);
        }else{
            tag.levelView.setVisibility(View.GONE);
        }
        tag.signatureView.setText(infoBean.getAutograph());

        // Fills up to three icon slots in list order and hides the unused ones, so a list longer
        // than three shows only its first three. Each icon is resolved by name, so type id 4 looks
        // up the mipmap named orderbig4.
        List<BlackListBean.InfoBean.TypeBean> infoBeanType = blacklist.get(i).getType();
        if(infoBeanType.size()==0){
            tag.typeIcon1.setVisibility(View.GONE);
            tag.typeIcon2.setVisibility(View.GONE);
            tag.typeIcon3.setVisibility(View.GONE);
        }else if(infoBeanType.size()==1){
            tag.typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBeanType.get(0).getTypeId()));
            tag.typeIcon1.setVisibility(View.VISIBLE);
            tag.typeIcon2.setVisibility(View.GONE);
            tag.typeIcon3.setVisibility(View.GONE);

        }else if(infoBeanType.size()==2){
            tag.typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBeanType.get(0).getTypeId()));
            tag.typeIcon1.setVisibility(View.VISIBLE);
            tag.typeIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBeanType.get(1).getTypeId()));
            tag.typeIcon2.setVisibility(View.VISIBLE);
            tag.typeIcon3.setVisibility(View.GONE);
        }else if(infoBeanType.size()>=3){
            tag.typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBeanType.get(0).getTypeId()));
            tag.typeIcon1.setVisibility(View.VISIBLE);
            tag.typeIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBeanType.get(1).getTypeId()));
            tag.typeIcon2.setVisibility(View.VISIBLE);
            tag.typeIcon3.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBeanType.get(2).getTypeId()));
            tag.typeIcon3.setVisibility(View.VISIBLE);
        }
        // The listener is set on every bind, so a recycled row removes the entry now at its
        // position.
        tag.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromBlacklist(i);
            }
        });

        return view;
    }

    /**
     * Reads the bean once at click time, so both removals below use that bean and its id.
     */
    private void removeFromBlacklist(int i) {
        // 发送网络请求移除黑名单
        final BlackListBean.InfoBean item = blacklist.get(i);
        // This local id is the listed user's, shadowing the field that holds the current user's
        // own id.
        int userId = item.getUserId();
        String urls= "https://api.gameapp.example/dataapi/cg/user/del/black?key="+token+"&onkey="+userId;
        HttpClient.getInstance().request((Activity) context, urls, AttentionBean.class,new HttpClient.ResponseCallback(){
            @Override
            public void getBean(Object object) {
                AttentionBean bean= (AttentionBean) object;
                // Removing by object rather than index drops the right bean even if other rows
                // were removed while the request was pending.
                if(bean.getRet() ==0){
                    blacklist.remove(item); // 从集合中移除
                    notifyDataSetChanged(); // 更新ListView显示
                }

            }
        });
        // The chat SDK call is synchronous and throws on failure, so it runs off the UI thread; it
        // neither waits for nor depends on the server response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().contactManager().removeUserFromBlackList(userId+"");
                    Log.i("", "run: 移出黑名单成功");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Holds the ten views of a blacklist row, looked up once when the row is inflated.
     */
    class BlackListViewHolder {
        ImageView avatarView,typeIcon1,typeIcon2,typeIcon3;
        TextView nicknameView, sexAgeView, levelView, signatureView, removeButton,diamondView;



        public BlackListViewHolder(View view) {
            avatarView = view.findViewById(R.id.my_blacklist_head);
            nicknameView = view.findViewById(R.id.my_blacklist_name);
            sexAgeView = view.findViewById(R.id.tv_item_sex);
            diamondView=view.findViewById(R.id.tv_item_diamond);
            levelView = view.findViewById(R.id.tv_item_game);
            typeIcon1 = view.findViewById(R.id.disconver_lol1);
            typeIcon2 = view.findViewById(R.id.disconver_lol2);
            typeIcon3 = view.findViewById(R.id.disconver_lol3);
            signatureView = view.findViewById(R.id.my_blacklist_msg);
            removeButton = view.findViewById(R.id.iv_remove_blacklist);
        }
    }
}
