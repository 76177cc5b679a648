/*
 * Fills a fixed ten-cell grid of service entries from a list of jump-button beans and opens a
 * screen when a cell is tapped. getView binds a cell's title, icon and hot badge only when the
 * list holds at least ten entries. Every tap goes through openActivity, which passes the entry's
 * jump id as the "typeId" extra.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.AllActivity;
import com.evnerix.togetherlol.activity.firstpage.OnlineLOLActivity;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {

    /**
     * Jump id that routes a tap to AllActivity instead of OnlineLOLActivity.
     */
    private static final int DEFAULT_TYPE = 0;
    private List<AdverBean.InfoBeanX.JumpButtonBean> items;
    private Context context;

    public ServiceGridAdapter(Context context, List<AdverBean.InfoBeanX.JumpButtonBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The grid always has ten cells, whatever the list size, so getItem, getView and the click
        // handler each guard against a short list.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position while the list has fewer than ten entries, even for
        // positions that exist in it.
        return items.size() < 10 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TenServiceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ten_service_grid_item, parent,false);
            holder = new TenServiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TenServiceHolder) convertView.getTag();
        }
        // With fewer than ten entries nothing is bound, so a cell shows only what its layout or
        // its previous binding left in place.
        if (items != null && items.size() >= 10) {
            holder.title.setBackgroundResource(0);
            holder.title.setTextSize(13);
            holder.title.setText(AppConstants.getCategoryName(items.get(position).getJumpId()));
            // The icon is looked up by a name built from the jump id; for example, jump id 3 gives
            // "orderbig3".
            holder.icon.setImageResource(AppConstants.getMipmapResId("orderbig" + items.get(position).getJumpId()));
            // Only a tag of exactly 1 shows the hot badge, and setting GONE otherwise keeps a
            // recycled cell from showing an old badge.
            if (items.get(position).getTag() == 1){
                holder.hotTag.setVisibility(View.VISIBLE);
            } else {
                holder.hotTag.setVisibility(View.GONE);
            }
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on cells past the end of the list, since getCount reports ten cells
                // regardless of the list size.
                if (position >= items.size()) {
                    return;
                }
                int jumpId = items.get(position).getJumpId();
                // For example, jump id 5 opens OnlineLOLActivity with typeId 5, while jump id 0
                // opens AllActivity with typeId 0.
                if (jumpId != DEFAULT_TYPE){
                    openActivity(OnlineLOLActivity.class, jumpId);
                }else{
                    openActivity(AllActivity.class,DEFAULT_TYPE);
                }
            }
        });
        return convertView;
    }

    public void openActivity(Class<? extends Activity> targetActivity, int typeId){
        Intent intent = new Intent(context,targetActivity);
        // The target screen reads the chosen category from this "typeId" extra.
        intent.putExtra("typeId",typeId);
        context.startActivity(intent);
    }

    /**
     * 在线陪玩板块10个服务类型
     */
    class TenServiceHolder {
        TextView title;
        ImageView icon;
        ImageView hotTag;
        LinearLayout container;

        /**
         * Runs once per inflated cell. The holder is stored as the view's tag, so recycled cells
         * skip these lookups.
         */
        public TenServiceHolder(View view) {
            title = (TextView) view.findViewById(R.id.first_page_ten_tv);
            icon = (ImageView) view.findViewById(R.id.first_page_ten_iv);
            hotTag = (ImageView) view.findViewById(R.id.serve_hot);
            container = (LinearLayout) view.findViewById(R.id.ll_ten_service);
        }
    }
}
