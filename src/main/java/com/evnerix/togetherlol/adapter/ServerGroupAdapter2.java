/*
 * Builds each row of a list of server categories: a title and image picked by the row's server
 * type, plus a one-row, sideways-scrolling grid of that category's users filled by
 * UserGridAdapter. getView fills a new or recycled row and calls setupUserGrid to size the grid
 * before attaching a fresh user adapter. Two routes open OnlineLOLActivity with the server type as
 * the "typeId" extra: the show-all area and the scroll view's touch listener. The adapter-level
 * lastScrollX is shared by every row's touch listener, so a release is compared with the last
 * release in any row. The context must be an Activity, because setupUserGrid casts it to read
 * display metrics.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.OnlineLOLActivity;
import com.evnerix.togetherlol.bean.FirstGridViewBean;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

public class ServerGroupAdapter2 extends BaseAdapter {

    private List<FirstGridViewBean.InfoBean> infos;
    private Context context;
    /**
     * Scroll offset recorded at the most recent ACTION_UP in any row; every row's touch listener
     * reads and writes it.
     */
    private int lastScrollX;
    /**
     * Holds only the adapter made for the row bound most recently; each getView replaces it.
     */
    private UserGridAdapter userAdapter;

    /**
     * The list is stored as given, not copied, so getCount and getView always read the caller's
     * current list.
     */
    public ServerGroupAdapter2(Context c,List<FirstGridViewBean.InfoBean> list){
        context = c;
        infos = list;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupItemHolder holder ;
        LayoutInflater inflater = LayoutInflater.from(context);
        final FirstGridViewBean.InfoBean infoBean = infos.get(position);


        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if(convertView==null){
            holder = new GroupItemHolder();
            convertView = inflater.inflate(R.layout.fragment_all_recommend_list_item, parent,false);
            holder.titleView = convertView.findViewById(R.id.fragment_all_recommend_list_text_tv);
            holder.imageView = convertView.findViewById(R.id.fragment_all_recommend_list_img_iv);
            holder.showAllLayout = convertView.findViewById(R.id.fragment_all_recommend_list_show_all);
            holder.leftArrow = convertView.findViewById(R.id.scroll_left);
            holder.freeLayout = convertView.findViewById(R.id.free_horizontal_ll);
            holder.scrollView = convertView.findViewById(R.id.fragment_all_recommend_horizontal_scrollview);
            holder.gridView = convertView.findViewById(R.id.fragment_all_recommend_list_grid);
            convertView.setTag(holder);
        }else {
            holder = (GroupItemHolder) convertView.getTag();
        }

        // Title and image both come from getServerType; the image resource name is "orderbig"
        // followed by the type number, so type 3 asks for "orderbig3".
        holder.titleView.setText(AppConstants.getCategoryName(infoBean.getServerType()));
        holder.imageView.setImageResource(AppConstants.getMipmapResId("orderbig"+infoBean.getServerType()));

        // The grid is resized from this row's user list on every bind, because a recycled row may
        // have held a different number of users.
        setupUserGrid(holder.gridView,infoBean.getUser(),holder.leftArrow);

        userAdapter = new UserGridAdapter(context,infoBean.getUser());
        holder.gridView.setAdapter(userAdapter);


        holder.showAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(OnlineLOLActivity.class,infoBean.getServerType());
            }
        });


        // A release at the same non-zero scroll position as the previous release opens the full list
        holder.scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Shadows the adapter field and holds this release's offset, so it can be compared
            // with the value left by the previous release.
            private int lastScrollX =0;
            public boolean pendingClick = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only releases are examined; returning false below leaves every event to the
                // scroll view, so scrolling and flinging still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastScrollX = v.getScrollX();
                    // An offset of 0 never opens anything: releases at 120 and then 120 open the
                    // list, but releases at 0 and then 0 do not.
                    if (lastScrollX > 0) {
                        if (ServerGroupAdapter2.this.lastScrollX == lastScrollX) {
                            openActivity(OnlineLOLActivity.class,infoBean.getServerType());
                            pendingClick = false;
                        }
                    }
                    // Stored after every release, whether or not it opened the list, so the next
                    // release is compared with this one.
                    ServerGroupAdapter2.this.lastScrollX =  lastScrollX;
                }

                return false;
            }
        });

        return convertView;
    }




    class GroupItemHolder{
        private TextView titleView;
        private ImageView imageView;
        private ImageView leftArrow;
        private LinearLayout freeLayout;
        private HorizontalScrollView scrollView;
        private GridView gridView;
        private LinearLayout showAllLayout;
    }


    /**
     * Lays the users out in a single row, one column per user, and shows the arrow only when that
     * row is at least as wide as the display. Sizes are in dp scaled by density. With 3 users and
     * density 2.0 the width is (101+5)*3*2 = 636 px, columns are 202 px and spacing is 10 px; on a
     * 1080 px display 636 < 1080, so the arrow is hidden. An empty list gives width 0, zero
     * columns and a hidden arrow.
     */
    private void setupUserGrid(GridView userGridView, List<FirstGridViewBean.InfoBean.UserBean> list, ImageView leftArrow){
        int size = list.size();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int itemWidth = 101;
        int horizontalSpace = 5;
        // The gap is added per user to the item width.
        int width = (int)((itemWidth+horizontalSpace)*size*density);
        int columnWidth = (int)(itemWidth*density);
        if(width < ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()
        ){
            leftArrow.setVisibility(View.INVISIBLE);
        }else {
            leftArrow.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        userGridView.setLayoutParams(param);
        userGridView.setColumnWidth(columnWidth);
        userGridView.setHorizontalSpacing((int)(horizontalSpace * density));
        // NO_STRETCH keeps each column at columnWidth, so the columns fill the computed layout
        // width instead of being stretched to fit.
        userGridView.setStretchMode(GridView.NO_STRETCH);
        userGridView.setNumColumns(size);
    }



    /**
     * Starts pClass from the adapter's context, passing typeId as the "typeId" extra.
     */
    public void openActivity(Class<? extends Activity> pClass, int typeId){
        Intent intent = new Intent(context,pClass);
        intent.putExtra("typeId",typeId);
        context.startActivity(intent);
    }
}
