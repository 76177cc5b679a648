/*
 * Chat row for notify-type system text messages. It shows the message text, an optional header
 * image and an optional list of entries parsed from the "xiTongMsgFirstList" attribute. The
 * constructor reads a saved user key and a boolean flag from the "tt" preferences. onSetUpView
 * fills systemList, and onItemClick later indexes into it. Tapping entry 0 opens a page with that
 * entry's link. Tapping entry 1 uses the cached flag, or an HTTP check, to choose which activity
 * to start, and writes the result back to the preferences.
 */
package com.evnerix.togetherlol.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.ApplayProject2Activity;
import com.evnerix.togetherlol.activity.my.AptitudeProtocolActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.adapter.SystemMessageAdapter;
import com.evnerix.togetherlol.bean.IsGodBean;
import com.evnerix.togetherlol.bean.SystemListBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */

public class SystemChatRowNotify extends EaseChatRow implements AdapterView.OnItemClickListener {

    private TextView chatText;
    private TextView contentView;
    private ListView listView;
    private TextView timeView;
    private ImageView avatarView;
    private SystemMessageAdapter listAdapter;
    private ImageView firstImage;
    private View firstDivider;
    /**
     * Filled by onSetUpView and read by index in onItemClick; only the entry at index 0 carries a
     * link.
     */
    private List<SystemListBean> systemList = new ArrayList<>();
    RequestOptions requestOptions = new RequestOptions()
            .error(R.mipmap.default_img)
            .placeholder(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * Private preferences file "tt"; it supplies userKey (default "") and the flag, and receives
     * the flag after the HTTP check.
     */
    private final SharedPreferences prefs;
    private final String userKey;
    /**
     * Read once at construction. The HTTP callback writes to the preferences but not to this
     * field, so only rows built later see the new value.
     */
    private boolean godFlag;
    private int screenWidth;

    public SystemChatRowNotify(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        godFlag = prefs.getBoolean(AppConstants.KEY_IS_GOLD, false);
        // The context must be an Activity; any other context throws ClassCastException here.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void onInflateView() {
        // Direction picks the received or sent layout; both must contain every id looked up in
        // onFindViewById.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_system_notify_receiver : R.layout.chat_system_notify_sent, this);
        Log.i(TAG, "系统聊天onInflateView: ");
    }

    @Override
    protected void onFindViewById() {
        Log.i(TAG, "系统聊天onFindViewById: ");
        chatText = (TextView) findViewById(R.id.chat_system_text);
        contentView = (TextView) findViewById(R.id.chat_system_content);
        timeView = (TextView) findViewById(R.id.timestamp);
        avatarView = (ImageView) findViewById(R.id.iv_userhead);
        listView = (ListView) findViewById(R.id.system_listview);
        firstImage = (ImageView) findViewById(R.id.system_first_image);
        firstDivider = findViewById(R.id.view1);
        // The row itself handles taps on list entries.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onUpdateView() {
        Log.i(TAG, "系统聊天onUpdateView: ");
        // Refresh goes through the adapter of the whole chat list, not through this row's own
        // list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        Log.i(TAG, "系统聊天onSetUpView: ");
        avatarView.setVisibility(GONE);
        // Cleared first so that setting up the same row again does not append a second copy of the
        // entries.
        systemList.clear();
        try {
            // Throws HyphenateException if the message has no such array. Parsing is then skipped
            // and the adapter below is built over the emptied systemList.
            JSONArray jsonArray = message.getJSONArrayAttribute("xiTongMsgFirstList");
            Log.i(TAG, "onSetUpView: xiTongMsgFirstList = " + jsonArray.toString());
            try {
                // Each element needs imgUrl, msg and title, and only element 0 is read for link. A
                // missing key throws JSONException, which ends the loop and keeps the entries
                // added so far: with three elements where the second lacks title, only the first
                // is kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    SystemListBean systemListBean = new SystemListBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    systemListBean.setImgUrl(jsonObject.getString("imgUrl"));
                    if (i == 0) {
                        systemListBean.setLink(jsonObject.getString("link"));
                    }
                    systemListBean.setMsg(jsonObject.getString("msg"));
                    systemListBean.setTitle(jsonObject.getString("title"));
                    systemList.add(systemListBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "onSetUpView: xiTongMsgFirstList = " + jsonArray);
            Log.i(TAG, "onSetUpView: mData = " + systemList.size());
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // The list adapter is rebuilt on every setup over the shared systemList.
        listAdapter = new SystemMessageAdapter(context, systemList);
        listView.setAdapter(listAdapter);
        // An empty list is hidden, which also covers the case where the attribute was missing.
        if (systemList.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
        // Gives the ListView a fixed height equal to the sum of all its items, so that every entry
        // shows inside the chat row.
        setListViewHeightBasedOnChildren(listView);
        String imgUrl = message.getStringAttribute("xiTongMsgFirstImgUrl", "");
        int xiTongMsgType = message.getIntAttribute("xiTongMsgType", 0);
        String xiTongMsgDetail = message.getStringAttribute("xiTongMsgDetail", "");
        // xiTongMsgType 1 hides both text views. Any other value shows the message text, and shows
        // contentView only when xiTongMsgDetail is non-empty.
        if (xiTongMsgType == 1) {
            chatText.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        } else {
            chatText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(xiTongMsgDetail)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        // The image and its divider are shown or hidden together, depending on whether
        // xiTongMsgFirstImgUrl is set.
        if (TextUtils.isEmpty(imgUrl)) {
            firstImage.setVisibility(GONE);
            firstDivider.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(imgUrl).into(firstImage);
            firstImage.setVisibility(VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        }
        // 获取系统消息，需要直接显示消息内容
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        // The cast holds because the provider builds this row only for TXT messages. The smiley
        // parser turns emoji codes into image spans.
        Spannable span = EaseSmileUtils.getSmiledText(context, messageBody.getMessage());
        // 设置内容
        chatText.setText(span, TextView.BufferType.SPANNABLE);

        // The timestamp is set to grey on each setup.
        timeView.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Bubble taps do nothing; taps are handled per list entry in onItemClick.
     */
    @Override
    protected void onBubbleClick() {

    }

    /**
     * Measures every item with unspecified size (measure(0, 0)), adds their heights, then adds one
     * divider height between each pair of items. Example: three items of 100px with a 2px divider
     * give 300 + 2 × 2 = 304. With no items the result is minus one divider height; onSetUpView
     * hides the list in that case.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the current height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height =
        // listView.getDividerHeight()获取子项间分隔符的高度
                totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id serves both as the case and as the index into systemList. Ids other than 0
        // and 1 do nothing.
        switch ((int) id) {
            case 0://等级协议
                Intent intent = new Intent(context, MyGradeActivity.class);
                intent.putExtra("flag", "systemnotify");
                // Entry 0 is the only one parsed with a link, which matches this case.
                intent.putExtra("webUrl", systemList.get((int) id).getLink());
                intent.putExtra("remarks", systemList.get((int) id).getTitle());
                context.startActivity(intent);
                break;
            case 1://项目认证
                // When the cached flag is true, the network check is skipped and
                // ApplayProject2Activity opens directly.
                if (!godFlag) {
                    String baseUrl = "https://api.service.example/dataapi/cg/user/isGod?key=";
                    // The saved key is appended to the query string as it is; an empty key gives a
                    // URL that ends in "key=".
                    String str = baseUrl + userKey;
                    Log.i("", "onClick: url" + baseUrl);
                    HttpClient.getInstance().request((Activity)context, str, IsGodBean.class, new HttpClient.ResponseCallback() {
                        @Override
                        public void getBean(Object obj) {
                            handleGodInfo((IsGodBean) obj);
                        }

                        public void handleGodInfo(IsGodBean json) {
                            // ret 0 means success: isGod 1 opens ApplayProject2Activity and stores
                            // true, and any other value opens AptitudeProtocolActivity and stores
                            // false. A non-zero ret shows the server message as a toast.
                            if (json.getRet() == 0) {
                                if (json.getInfo().getIsGod() == 1) {
                                    launchActivity(ApplayProject2Activity.class);
                                    // commit writes synchronously, so the value is already saved
                                    // when the next row is constructed.
                                    prefs.edit().putBoolean(AppConstants.KEY_IS_GOLD, true).commit();
                                } else {
                                    launchActivity(AptitudeProtocolActivity.class);
                                    prefs.edit().putBoolean(AppConstants.KEY_IS_GOLD, false).commit();
                                }
                            } else {
                                ToastUtil.show(context, json.getMsg());
                            }
                        }
                    });
                } else {
                    launchActivity(ApplayProject2Activity.class);
                }
                break;
        }
    }

    /**
     * Starts the given activity from the row's context with no extras.
     */
    public void launchActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }
}
