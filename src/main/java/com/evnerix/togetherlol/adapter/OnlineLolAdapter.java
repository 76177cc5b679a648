/*
 * Binds online player profiles to a simpler row with only the avatar, name and an hourly price,
 * reusing the online_lol_list_item1 layout. The constructor reads the screen width once and halves
 * it, and every avatar is then requested from Glide at that square size. An OnlineLolViewHolder
 * kept in each row's tag avoids repeated view lookups on recycled rows.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 在线lol
 */
public class OnlineLolAdapter extends BaseAdapter {
    private Context context;
    private List<FirstPageOnlineBean.InfoBean> infoList;
    private int userId;
    /**
     * Overwritten on every getView, so they hold the ids of the row most recently bound, which
     * during scrolling is not necessarily a visible or tapped row.
     */
    private int typeId;
    private WindowManager windowManager;
    private int halfScreenWidth;

    public OnlineLolAdapter(Context context, List<FirstPageOnlineBean.InfoBean> infoList) {
        this.context = context;
        this.infoList = infoList;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取手机屏幕大小设置大头像
        // Integer half of the default display width in pixels, read once; e.g. 1080 gives 540, and
        // later rotations do not update it.
        halfScreenWidth = windowManager.getDefaultDisplay().getWidth() / 2;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineLolViewHolder onlineLolViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.online_lol_list_item1, parent, false);
            onlineLolViewHolder = new OnlineLolViewHolder(convertView);
            convertView.setTag(onlineLolViewHolder);
        } else {
            onlineLolViewHolder = (OnlineLolViewHolder) convertView.getTag();
        }
        FirstPageOnlineBean.InfoBean bean = infoList.get(position);
        userId = bean.getUserId();
        typeId = bean.getTypeId();
        // override asks Glide for a halfScreenWidth-square image, which fitCenter then fits inside
        // the view; only an error image is set, so nothing is shown while loading.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_img)
                .override(halfScreenWidth, halfScreenWidth)//设置图片大小，会把图片放大或压缩显示在控件中
                .fitCenter();
        Glide.with(context.getApplicationContext()).load(bean.getHeadIcon()).apply(options).into(onlineLolViewHolder.iconView);
        onlineLolViewHolder.nameView.setText(bean.getNickName());
        // The unit is always per hour here, whereas OnlineGodListAdapter picks the unit from the
        // typeId.
        onlineLolViewHolder.priceView.setText(bean.getPrice() + "元/小时");
        return convertView;
    }

    /**
     * 下载图片，响应码不是 200 时返回 null
     */
    private Bitmap downloadBitmap(String url) throws IOException {
        // Performs blocking network I/O with a 5-second connect timeout and no read timeout, so
        // Android forbids calling it on the main thread.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setConnectTimeout(5000);
        urlConnection.setRequestMethod("GET");
        int responseCode = urlConnection.getResponseCode();
        // Any status other than 200, redirects included, returns null; decodeStream also returns
        // null when the body is not a decodable image.
        if (responseCode == 200) {
            InputStream inputStream = urlConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        }
        return null;
    }

    /**
     * Holds the row's views from online_lol_list_item1; rootLayout is looked up, but getView here
     * attaches no click handling to it.
     */
    class OnlineLolViewHolder {
        private ImageView iconView;//头像
        private TextView nameView;//名字
        private TextView priceView;
        private LinearLayout rootLayout;

        public OnlineLolViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.online_lol_type1_icon_iv);//头像
            nameView = (TextView) view.findViewById(R.id.online_lol_type1_name_tv);//名字
            priceView = (TextView) view.findViewById(R.id.online_lol_type1_price_tv);
            rootLayout = (LinearLayout) view.findViewById(R.id.online_lol_type1_rl);
        }
    }
}
