/*
 * Fills one gift-record row per InfoBean through BaseQuickAdapter's convert. Each row gets an HTML
 * line made of the item's nickname and gift count, the gift image and a relative creation date,
 * and tapping the line opens that user's PlayerInfoActivity. The three extra content views are
 * hidden on every bind, so a recycled row never shows them.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HtmlColorUtil;

import java.util.List;

public class RePlayInfoGiftAdapter extends BaseQuickAdapter<PlayInfoGiftBean.InfoBean, BaseViewHolder> {
    private Context context;
    /**
     * Rebuilt on every bind, so it only holds the text of the most recently bound row.
     */
    private String content;

    public RePlayInfoGiftAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlayInfoGiftBean.InfoBean item) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        // 昵称转义后再拼入HTML
        String nickName = item.getNickName() == null ? "" : TextUtils.htmlEncode(item.getNickName());
        // For example, a nickname of "a<b" arrives here as "a&lt;b", and Html.fromHtml shows it
        // literally instead of reading a tag; a null nickname gives an empty name before the count
        // and unit.
        content = nickName + HtmlColorUtil.wrapGrayFont("送了" + item.getNum() + item.getGiftUnits());
        helper.setText(R.id.giftrecord_content, Html.fromHtml(content));
        helper.setVisible(R.id.giftrecord_content1, false);
        helper.setVisible(R.id.giftrecord_content2, false);
        helper.setVisible(R.id.giftrecord_content3, false);
        Glide.with(context.getApplicationContext()).load(item.getGiftUrl()).apply(options).into((ImageView) helper.getView(R.id.giftrecord_img));
        helper.setText(R.id.giftrecord_time, DateUtil.formatRelativeDay(item.getCreateTime()));
        // Only the content text is clickable, and the listener captures this bind's item to send
        // its userId.
        helper.setOnClickListener(R.id.giftrecord_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", item.getUserId());
                context.startActivity(intent);
            }
        });
    }
}
