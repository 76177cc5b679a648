/*
 * Each row shows a gift record's hour and minute, plus a line made of the sender's name, a fixed
 * gold label, the receiver's name and an inline gift icon. That line is built as HTML and parsed
 * with Html.fromHtml. During the parse, the imageGetter field turns the img tag's source, a
 * drawable id, into a drawable scaled to the current text height. Because imageGetter reads that
 * height from fontHeight, getView measures and stores it before each parse.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.GiftRecordBean;
import com.evnerix.togetherlol.util.HtmlColorUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class GiftRecordAdapter extends BaseAdapter {
    private List<GiftRecordBean> gifts;
    private Context context;
    /**
     * One formatter is shared by all rows; it is only used from getView.
     */
    private final SimpleDateFormat timeFormat;
    /**
     * Written by getView just before each parse and read by imageGetter during it, so it must be
     * set before Html.fromHtml runs.
     */
    private int fontHeight;
    /**
     * Twelve times the screen density in pixels; for example, a density of 3 gives 36px.
     */
    private float fontSize;
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {

            // the img source is a drawable resource id, scaled to the text height
            int id = Integer.parseInt(source);

            // Integer.parseInt throws on anything that is not a decimal integer; the only img tag
            // built here puts a resource id there.
            Drawable drawable = context.getResources().getDrawable(id);
            int imgHeight = drawable.getIntrinsicHeight();
            int imgWidth = drawable.getIntrinsicWidth();
            // The width keeps the picture's aspect ratio at the text height. For example, a font
            // height of 40 and a 60 by 90 picture give 40 / 60 * 90 = 60, with any fraction
            // dropped.
            int width = (int) ((fontHeight * 1.0 / imgHeight) * imgWidth);
            Log.i("", "getDrawable: fontHeight:" + fontHeight + "imgHeight:" + imgHeight + "imgWidth:" + imgWidth + "width:" + width);
            // The bounds must be set before the drawable is returned; the span draws the image at
            // this size.
            drawable.setBounds(0, 0, width, fontHeight);
            return drawable;

        }
    };

    public GiftRecordAdapter(List<GiftRecordBean> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;
        timeFormat = new SimpleDateFormat("HH:mm");
        fontSize = context.getResources().getDisplayMetrics().density * 12;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftRecordViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_listview_item, parent, false);
            holder = new GiftRecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftRecordViewHolder) convertView.getTag();
        }

        // DateFormat.format(Object) accepts a Date or a Number of epoch milliseconds and throws
        // IllegalArgumentException for any other type.
        String timeStr = timeFormat.format(gifts.get(position).getTime());

        holder.timeView.setText(timeStr);
        String name1 = gifts.get(position).getUserName();
        String name2 = gifts.get(position).getOnUserName();
        // String.valueOf turns a null name into the text "null", and htmlEncode escapes characters
        // such as < and &, so a name is shown literally rather than parsed as markup.
        String text1 = HtmlColorUtil.wrapCyanFont(TextUtils.htmlEncode(String.valueOf(name1)));
        String text2 = HtmlColorUtil.wrapCyanFont(TextUtils.htmlEncode(String.valueOf(name2)));

        String text3 = HtmlColorUtil.wrapGoldFont("送给");

        // This must come before Html.fromHtml, because the image getter reads fontHeight while the
        // text is being parsed.
        fontHeight = measureFontHeight(fontSize, holder.infoView);


        // The img source is the gift icon's resource id written as decimal text, which imageGetter
        // parses back into an id.
        SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(text1 + text3 + text2+"<img src=\"" + R.mipmap.gift_record_gift_icon + "\">", imageGetter, null);
        holder.infoView.setText(builder);
        return convertView;
    }


    /**
     * This also sets the text size on the TextView's own paint, so the row's text is drawn at
     * fontSize as well.
     */
    public int measureFontHeight(float fontSize, TextView textView) {
        TextPaint paint = textView.getPaint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height runs from the top of the glyphs to the descent and is rounded up; for
        // example, a top of -38.2 and a descent of 9.6 give 47.8, which becomes 48.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    /**
     * Both views are looked up once per inflated row and reused when the row is recycled.
     */
    class GiftRecordViewHolder {
        TextView infoView, timeView;


        public GiftRecordViewHolder(View convertView) {
            infoView = (TextView) convertView.findViewById(R.id.gift_info);
            timeView = (TextView) convertView.findViewById(R.id.gift_time);
        }
    }
}
