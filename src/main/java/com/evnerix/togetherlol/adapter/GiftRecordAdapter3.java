/*
 * Binds a list of gift records to list rows, each showing the sender's name followed by a gray
 * text giving the count and unit, the gift image and a relative day. getView reuses inflated rows
 * through a GiftRecordViewHolder kept in the view's tag, so view lookups happen once per inflated
 * row. Tapping a row's text opens PlayerInfoActivity for that record's sender.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HtmlColorUtil;

import java.util.List;

public class GiftRecordAdapter3 extends BaseAdapter {
    private List<PlayInfoGiftBean.InfoBean> gifts;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy; getCount and getView read it on every
     * call, so changes to it show after notifyDataSetChanged.
     */
    public GiftRecordAdapter3(List<PlayInfoGiftBean.InfoBean> list, Context context) {
        this.gifts = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftRecordViewHolder giftRecordViewHolder;
        // A null convertView means no row can be recycled, so one is inflated and its holder
        // attached as the tag; otherwise the holder from an earlier inflation is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.big_gift_list_item, parent, false);
            giftRecordViewHolder = new GiftRecordViewHolder(convertView);

            convertView.setTag(giftRecordViewHolder);
        } else {
            giftRecordViewHolder = (GiftRecordViewHolder) convertView.getTag();

        }
        PlayInfoGiftBean.InfoBean infoBean = gifts.get(position);

        // The nickname is HTML-escaped (null becomes empty) so characters such as < are shown
        // literally instead of being parsed by Html.fromHtml; only the appended count and unit go
        // through HtmlColorUtil.wrapGrayFont. For the nickname "a<b" the name part becomes
        // "a&lt;b".
        String content = TextUtils.htmlEncode(infoBean.getNickName() == null ? "" : infoBean.getNickName()) + HtmlColorUtil.wrapGrayFont("送了" + infoBean.getNum() + infoBean.getGiftUnits());
        giftRecordViewHolder.contentText.setText(Html.fromHtml(content));
        // dontAnimate avoids a fade when a recycled row gets a new image; default_img shows if
        // loading fails.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .error(R.mipmap.default_img);
        // Glide gets the application context, so the load is tied to the application rather than
        // to the adapter's context.
        Glide.with(context.getApplicationContext()).load(infoBean.getGiftUrl()).apply(options).into(giftRecordViewHolder.giftImage);
        giftRecordViewHolder.timeText.setText(DateUtil.formatRelativeDay(infoBean.getCreateTime()));
        // The userId is read from the list when the tap happens, not when the row was bound.
        giftRecordViewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", gifts.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views; the three extra content views are hidden once at creation and this
     * adapter never shows them again.
     */
    class GiftRecordViewHolder {
        TextView contentText;
        TextView content1Text;
        TextView content2Text;
        TextView content3Text;
        ImageView giftImage;
        TextView timeText;

        public GiftRecordViewHolder(View view) {
            contentText = (TextView) view.findViewById(R.id.giftrecord_content);
            content1Text = (TextView) view.findViewById(R.id.giftrecord_content1);
            content1Text.setVisibility(View.GONE);
            content2Text = (TextView) view.findViewById(R.id.giftrecord_content2);
            content2Text.setVisibility(View.GONE);
            content3Text = (TextView) view.findViewById(R.id.giftrecord_content3);
            content3Text.setVisibility(View.GONE);

            giftImage = (ImageView) view.findViewById(R.id.giftrecord_img);
            timeText = (TextView) view.findViewById(R.id.giftrecord_time);
        }
    }
}
