/*
 * Fills the cells of one category's user grid. Each cell shows a user's avatar, nickname, price
 * with its time unit and a hot or new badge, and a tap opens GodSeniorityActivity for that user.
 * ServerGroupAdapter2 creates one of these per row from that row's user list and sizes the grid
 * itself, so this adapter only binds cells, reusing views through a holder kept in each view's
 * tag.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.bean.FirstGridViewBean;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

public class UserGridAdapter extends BaseAdapter {

    /**
     * Stored as given; getCount and every bind read it directly.
     */
    private List<FirstGridViewBean.InfoBean.UserBean> users;
    private Context context;
    public UserGridAdapter(Context c, List<FirstGridViewBean.InfoBean.UserBean> list){
        users = list;
        context = c;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserItemHolder holder ;
        // Inflation and view lookups run only for new cells; a recycled cell gets its holder back
        // from the tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.first_grid_item,parent,false);
            holder = new UserItemHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (UserItemHolder) convertView.getTag();
        }

        holder.nicknameView.setText(users.get(position).getNickName());
        // Joining with an empty string passes a String, so setText shows the number itself rather
        // than treating an int as a resource id.
        holder.priceView.setText(""+users.get(position).getPrice());
        // The unit text is 元/ followed by the time unit that AppConstants gives for the user's
        // typeId.
        holder.unitView.setText("元/"+AppConstants.getTimeUnit(users.get(position).getTypeId()));

        // Both badges are set on every bind, because a recycled cell may still show the last
        // user's badge; 1 shows hot, 2 shows new, and any other value hides both.
        if(users.get(position).getIsHot()==1){
            holder.hotBadge.setVisibility(View.VISIBLE);
            holder.newBadge.setVisibility(View.GONE);
        }else if(users.get(position).getIsHot()==2){
            holder.hotBadge.setVisibility(View.GONE);
            holder.newBadge.setVisibility(View.VISIBLE);
        }else {
            holder.hotBadge.setVisibility(View.GONE);
            holder.newBadge.setVisibility(View.GONE);
        }

        // Glide is bound to the application context, and default_img is shown if the avatar fails
        // to load.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_img);
        Glide.with(context.getApplicationContext()).load(users.get(position).getImg()).apply(options).into(holder.avatarView);

        // The listener is replaced on every bind, so a recycled cell opens the user now at this
        // position and passes that user's typeId and userId.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GodSeniorityActivity.class);
                intent.putExtra("typeId",users.get(position).getTypeId());
                intent.putExtra("userId",users.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Finds the cell's child views once, when the cell is inflated, so later binds skip
     * findViewById.
     */
    class UserItemHolder{
        ImageView avatarView;
        ImageView hotBadge;
        ImageView newBadge;
        TextView nicknameView;
        TextView priceView;
        TextView unitView;
        LinearLayout itemLayout;
        public UserItemHolder(View view){
            avatarView = view.findViewById(R.id.gridview_item_image);
            hotBadge = view.findViewById(R.id.gridview_item_hot);
            newBadge = view.findViewById(R.id.gridview_item_new);
            nicknameView = view.findViewById(R.id.gridview_item_nickname);
            priceView = view.findViewById(R.id.gridview_item_price);
            unitView = view.findViewById(R.id.gridview_item_unit);
            itemLayout = view.findViewById(R.id.ll_first_recommend);
        }
    }
}
