/*
 * Shows a user's posts as list rows with an image, text, relative time, counts for views, likes,
 * gifts and comments, and a distance or region label, and sends like toggles to a server. getView
 * binds one item per row through a holder kept in the view tag. Taps on the image, gift and
 * comment areas go to the AdapterClickListener with the row position, while taps on the like area
 * call togglePraise. togglePraise sends an HTTP request through HttpClient and, on success, flips
 * the item's like flag and count in the list, then calls notifyDataSetChanged so getView rebinds.
 * The context must be an Activity, since both the holder and the request cast it.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.List;

public class OtherTrendsAdapter extends BaseAdapter {
    private List<DiscoverBean.InfoBean> items; //数据
    private Context context;
    private AdapterClickListener clickListener;//点击事件的监听器
    /**
     * clickState, dynamicId and userId are overwritten by every getView call, so between calls
     * they hold the last bound row's values; togglePraise reloads clickState and dynamicId from
     * the item before using them.
     */
    private int clickState;//点击状态
    private int dynamicId;//动态Id
    /**
     * The status sent to the server: 0 when the item's like flag is 0, otherwise 1.
     */
    private int clickStatus;//点击状态
    private int newThumbNum;//判断赞的个数用的中间变量
    private SharedPreferences prefs;
    /**
     * Read once from the "tt" preferences under "key", empty when nothing is stored, and appended
     * to every like request URL.
     */
    private String apiKey;
    private int userId;

    public OtherTrendsAdapter(List<DiscoverBean.InfoBean> infoList, Context context, AdapterClickListener clickListener) {
        this.items = infoList;
        this.context = context;
        this.clickListener = clickListener;

        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        apiKey = prefs.getString("key", "");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OtherTrendsViewHolder otherTrendsViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_otherstrend_lists, null);
            otherTrendsViewHolder = new OtherTrendsViewHolder(convertView);
            convertView.setTag(otherTrendsViewHolder);

        } else {
            otherTrendsViewHolder = (OtherTrendsViewHolder) convertView.getTag();
        }

        final DiscoverBean.InfoBean infoBean = items.get(position);
        dynamicId = infoBean.getDid();
        clickState = infoBean.getIsClick();
        userId = infoBean.getUserId();
        // Each count falls back to a text label when it is zero or below; the same pattern follows
        // for likes, gifts and comments.
        if (infoBean.getViews() > 0) {
            otherTrendsViewHolder.readerCountText.setText(infoBean.getViews() + "");
        } else {
            otherTrendsViewHolder.readerCountText.setText("浏览量");
        }

        // Like flag 0 shows the empty like icon; any other value shows the filled one.
        otherTrendsViewHolder.praiseIcon.setImageResource(infoBean.getIsClick() == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
        if (infoBean.getThumbNum() > 0) {
            otherTrendsViewHolder.praiseCountText.setText(infoBean.getThumbNum() + "");
        } else {
            otherTrendsViewHolder.praiseCountText.setText("点赞");
        }

        // A final copy lets the anonymous listener capture the holder.
        final OtherTrendsViewHolder finalOtherTrendsViewHolder = otherTrendsViewHolder;
        otherTrendsViewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // togglePraise sets the icon on these views directly and then rebinds every row
                // from the changed item.
                togglePraise(position, finalOtherTrendsViewHolder.praiseIcon, finalOtherTrendsViewHolder.praiseCountText);
            }
        });

        otherTrendsViewHolder.dynamicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image, gift and comment areas all make this same call; only the tapped view
                // v passed in differs between them.
                clickListener.adapterOnclick(OtherTrendsAdapter.this, v, position);
            }
        });

        if (infoBean.getGiftNum() > 0) {
            otherTrendsViewHolder.giftCountText.setText(infoBean.getGiftNum() + "");
        } else {
            otherTrendsViewHolder.giftCountText.setText("送礼");
        }
        otherTrendsViewHolder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(OtherTrendsAdapter.this, v, position);
            }
        });
        if (infoBean.getComments() > 0) {
            otherTrendsViewHolder.commentsText.setText(infoBean.getComments() + "");

        } else {
            otherTrendsViewHolder.commentsText.setText("评论");

        }
        // distanceStatus 1 hides the distance. Otherwise km is shown when the region is null,
        // equals the saved location or contains a saved one. With no saved location (""), a
        // non-empty region is shown instead of km.
        if (infoBean.getDistanceStatus() == 1) {
            otherTrendsViewHolder.distanceText.setText("隐身");
        } else {
            if (prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(infoBean.getRegion()) || infoBean.getRegion() == null || (!prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() && infoBean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                otherTrendsViewHolder.distanceText.setText(infoBean.getDistance() + "km");
            } else {
                // An empty region that is not null reaches here only while a location is saved: an
                // empty region with no saved location already matches the first test and shows km.
                // That case gets a fixed city name.
                if (!TextUtils.isEmpty(infoBean.getRegion())) {
                    otherTrendsViewHolder.distanceText.setText(infoBean.getRegion() + "");
                } else {
                    otherTrendsViewHolder.distanceText.setText("上海");
                }
            }
        }

        otherTrendsViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(OtherTrendsAdapter.this, v, position);
            }
        });


        // The relative day text comes from DateUtil.formatRelativeDay on the item's creation time.
        otherTrendsViewHolder.timeText.setText(DateUtil.formatRelativeDay(items.get(position).getCreateTime()));

        // Empty post text hides its view so no blank line is left; the text is still set, so a
        // recycled row does not keep the previous row's text.
        if (TextUtils.isEmpty(infoBean.getDynamic())) {
            otherTrendsViewHolder.contentText.setVisibility(View.GONE);
        } else {
            otherTrendsViewHolder.contentText.setVisibility(View.VISIBLE);
        }
        otherTrendsViewHolder.contentText.setText(infoBean.getDynamic());
        // The placeholder shows while loading, replacing a recycled row's previous image.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_img);
        Glide.with(context.getApplicationContext()).load(infoBean.getImg()).apply(options).into(otherTrendsViewHolder.dynamicImage);
        return convertView;
    }

    /**
     * Sends the item's current like state to the server and updates the item only after a reply
     * with ret 0. Example: with isClick 0 and thumbNum 4, status 0 is sent; on success isClick
     * becomes 1, thumbNum 5 and the filled icon shows. With isClick 1 and thumbNum 5, status 1 is
     * sent and success returns it to 0 and 4.
     */
    private void togglePraise(final int position, final ImageView praiseIcon, final TextView praiseCountText) {
        clickState = items.get(position).getIsClick();
        dynamicId = items.get(position).getDid();

        clickStatus = clickState == 0 ? 0 : 1;
        // sentState records the state this request was built from, so the reply can be compared
        // with the item's state at reply time.
        final int sentState = clickState;
        String url = "https://api.service.example/dataapi/cg/dynamic/add/click?key=" + apiKey + "&dynamicId=" + dynamicId + "&status=" + clickStatus;
        // the request key is left out of the log
        Log.i("点赞", "doGet: dynamicId=" + dynamicId + "&status=" + clickStatus);
        // The context is cast to Activity for HttpClient.request.
        HttpClient.getInstance().request((Activity) context, url, AdverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                onResult((AdverBean) bean);
            }

            public void onResult(AdverBean returnData) {
                // A reply for a state the item no longer has (a second tap) changes nothing.
                if (returnData.getRet() == 0 && items.get(position).getIsClick() == sentState) {
                    clickState = sentState == 0 ? 1 : 0;
                    praiseIcon.setImageResource(clickState == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
                    newThumbNum = clickState == 0 ? items.get(position).getThumbNum() - 1 : items.get(position).getThumbNum() + 1;
                    items.get(position).setThumbNum(newThumbNum);
                    items.get(position).setIsClick(clickState);
                    // Rebinds every visible row from the list, which redraws the like count text.
                    notifyDataSetChanged();
                }
            }
        });
    }

    class OtherTrendsViewHolder {
        public ImageView dynamicImage;
        public TextView contentText;
        public TextView timeText;
        TextView readerCountText;
        ImageView praiseIcon;
        TextView praiseCountText;
        public LinearLayout praiseLayout;
        TextView commentsText;
        TextView distanceText;
        ImageView giftIcon;
        public LinearLayout commentLayout;
        public LinearLayout giftLayout;
        TextView giftCountText;

        public OtherTrendsViewHolder(View view) {
            timeText = (TextView) view.findViewById(R.id.tv_time);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            dynamicImage = (ImageView) view.findViewById(R.id.iv_dynamic_img2);
            // The image height is set to the display width, so an image laid out at full width
            // gets a square area.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dynamicImage.getLayoutParams();
            layoutParams.height = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            dynamicImage.setLayoutParams(layoutParams);
            commentLayout = (LinearLayout) view.findViewById(R.id.iv_otherstrends_comment);
            praiseLayout = (LinearLayout) view.findViewById(R.id.iv_otherstrends_praise);
            giftLayout = (LinearLayout) view.findViewById(R.id.iv_otherstrends_gift);
            praiseCountText = (TextView) view.findViewById(R.id.disconver_praise_num);
            readerCountText = (TextView) view.findViewById(R.id.disconver_reader_num);
            praiseIcon = (ImageView) view.findViewById(R.id.disconver_praise);
            giftIcon = (ImageView) view.findViewById(R.id.disconver_gift);

            commentsText = (TextView) view.findViewById(R.id.tv_comments);
            giftCountText = (TextView) view.findViewById(R.id.tv_other_gift_num);

            distanceText = (TextView) view.findViewById(R.id.tv_distance);

        }
    }
}
