/*
 * Feeds a ListView with the messages of one Hyphenate conversation, drawing each message as one
 * line of styled text. A private Handler loads the data: requestRefresh, scrollToEndDelayed and
 * scrollToPosition post messages to it. Handling a refresh copies the conversation's messages into
 * the messages array, marks them read and notifies the list, and a later message moves the
 * selection. getView reads the message's custom attributes (nickname, level, mj, type and the
 * fields of each type) to build a string, turns it into a Spannable with TextSpanUtils, colours
 * parts of it, and then makes the nickname clickable or, for gift rows, loads the gift image with
 * Glide into a span. Nickname taps go to the ChatItemListener given to setListener.
 */
package com.evnerix.togetherlol.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.TextSpanUtils;
import com.evnerix.togetherlol.view.BitmapSpan;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

  private static final int MSG_REFRESH = 0;
  private static final int MSG_SCROLL_END = 1;
  private static final int MSG_SCROLL_TO = 2;

  private Context context;
  private EMConversation conversation;
  private ListView listView;
  private String conversationId;
  /**
   * Snapshot of the conversation's messages, replaced on each MSG_REFRESH. It stays null until the
   * first refresh, and getCount reports 0 while it is null.
   */
  EMMessage[] messages = null;
  /**
   * Each type-4 row in getView overwrites these gift fields, and the same call reads them back to
   * find where each part sits in the text.
   */
  private String giftReceiver;
  private int giftNum;
  private String giftUnit;
  private String giftUrl;
  /**
   * Each coloured range needs its own span instance. Setting one span object twice on the same
   * Spannable moves it instead of adding a second range, so a gift row that colours two gold parts
   * uses goldSpan1 and goldSpan2.
   */
  private ForegroundColorSpan goldSpan1;
  private ForegroundColorSpan goldSpan2;
  private ForegroundColorSpan greySpan1;
  private ForegroundColorSpan greySpan2;
  private ForegroundColorSpan greySpan3;
  //定义转化成dip的宽和高
  private float imageSize = 170;

  public ChatMessageAdapter(String conversationId, int chatType, ListView listView, Context context) {
    this.context = context;
    this.listView = listView;
    this.conversationId = conversationId;
    goldSpan1 = new ForegroundColorSpan(Color.parseColor("#ffd052"));
    goldSpan2 = new ForegroundColorSpan(Color.parseColor("#ffd052"));
    greySpan1 = new ForegroundColorSpan(Color.parseColor("#dddddd"));
    greySpan2 = new ForegroundColorSpan(Color.parseColor("#dddddd"));
    greySpan3 = new ForegroundColorSpan(Color.parseColor("#dddddd"));
    // The trailing true asks the chat manager to create the conversation if it does not exist yet.
    conversation = EMClient.getInstance()
            .chatManager()
            .getConversation(conversationId, EaseCommonUtils.getConversationType(chatType), true);
  }

  /**
   * The Handler is created as the adapter is constructed, so it delivers on the looper of the
   * constructing thread. All reloads and selection changes run there, one after another, in the
   * order they were queued.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case MSG_REFRESH:
          refreshMessages();
          break;
        case MSG_SCROLL_END:
          // There is nothing to scroll to before the first refresh or while the conversation has
          // no messages.
          if (messages == null || messages.length <= 0) {
          } else {
            listView.setSelection(messages.length - 1);
          }
          break;
        case MSG_SCROLL_TO: {
          // The target row index travels in arg1; no range check is done here.
          int index = message.arg1;
          listView.setSelection(index);
          break;
        }
      }
    }

    private void refreshMessages() {
      // With no conversation, the refresh only logs and the previous snapshot stays in place.
      if (conversation == null) {
        Log.i("", "refreshList: conversation == null");
      } else {
        List<EMMessage> messageList = conversation.getAllMessages();
        // Copies into a new array so that getView works from a fixed snapshot while the
        // conversation's own list changes.
        messages = messageList.toArray(new EMMessage[messageList.size()]);
        conversation.markAllMessagesAsRead();
        notifyDataSetChanged();
      }
    }
  };

  public void requestRefresh() {
    // Bursts of requests collapse into one: if a refresh is already queued, the new request is
    // dropped, because the queued refresh will read the latest messages when it runs.
    if (!handler.hasMessages(MSG_REFRESH)) {
      Message message = handler.obtainMessage(MSG_REFRESH);
      handler.sendMessage(message);
    }
  }

  public void scrollToEndDelayed() {
    // Cancels any pending refresh and scroll-to-end, then queues both with the same 100 ms delay.
    // The refresh is queued first, so the array is reloaded before the selection jumps to its last
    // row. Repeated calls within 100 ms therefore produce one refresh and one scroll.
    handler.removeMessages(MSG_REFRESH);
    handler.removeMessages(MSG_SCROLL_END);
    handler.sendEmptyMessageDelayed(MSG_REFRESH, 100);
    handler.sendEmptyMessageDelayed(MSG_SCROLL_END, 100);
  }

  public void scrollToPosition(int index) {
    // Unlike requestRefresh, this always queues a refresh, even if one is already pending. The
    // scroll is queued behind it, so the index applies to the reloaded array.
    handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
    Message message = handler.obtainMessage(MSG_SCROLL_TO);
    message.arg1 = index;
    handler.sendMessage(message);
  }

  @Override
  public int getCount() {
    return messages == null ? 0 : messages.length;
  }

  public EMMessage getMessageAt(int position) {
    // Returns null when there is no snapshot or when position is at or past the end, e.g. position
    // 5 with 5 messages.
    return messages == null || position >= messages.length ? null : messages[position];
  }

  @Override
  public Object getItem(int position) {
    return getMessageAt(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("NewApi")
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final EMMessage message = getMessageAt(position);
    ChatViewHolder holder = null;
    if (convertView == null) {
      //获得item的布局
      convertView = LayoutInflater.from(context).inflate(R.layout.public_chat_ll, parent, false);
      holder = new ChatViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ChatViewHolder) convertView.getTag();
    }
    // Recorded so the asynchronous gift-image callback can tell whether this view still shows the
    // same message.
    holder.boundMessage = message;

    //昵称
    String nickname = message.getStringAttribute("nickname", "");
    //level
    int level = message.getIntAttribute("level", 0);
    //mj
    final int mjLevel = message.getIntAttribute("mj", 0);
    //信息的内容
    final StringBuilder sb = new StringBuilder();
    //文本消息体
    EMTextMessageBody textMessageBody = null;
    // Every message is treated as text; a message with any other body type throws
    // ClassCastException at this cast.
    textMessageBody = (EMTextMessageBody) message.getBody();
    //显示等级
    if (level != 0) {
      // Example: level 7 adds the prefix "[(level7)] " ahead of the text that buildSpannable
      // receives.
      sb.append("[(level" + level + ")] ");
    }
    //显示魅晶(普通魅晶不显示)
    if (mjLevel == 60 || mjLevel == 50 || mjLevel == 20) {
      // Only mj values 60, 50 and 20 add a token, e.g. "[(mj50)] "; 0 and every other value add
      // nothing.
      sb.append("[(mj" + mjLevel + ")] ");
    }
    //信息的类型
    final int type = message.getIntAttribute("type", 0);
    Log.i("", "getView: type: " + type);
    String onUserNickName = "";
    //对信息响应的用户的id
    String userId = "";
    //显示内容
    switch (type) {
      case 0: {
        //内容： 昵称:内容
        holder.messageText.setTextColor(Color.parseColor("#ffffff"));
        // The TextView tag records the row's type; the gift-image callback reads it back to decide
        // whether the recycled view still shows a gift row.
        holder.messageText.setTag(0);
        userId = message.getFrom();
        sb.append(nickname + ":" + textMessageBody.getMessage());
        break;
      }
      // Type 1 has no break, so it runs into the type-3 branch. Both types end with tag 3, white
      // text, the userId attribute, and the nickname followed directly by the body text.
      case 1:
        holder.messageText.setTag(1);
      case 3: {
        holder.messageText.setTextColor(Color.parseColor("#ffffff"));
        userId = message.getStringAttribute("userId", "");
        holder.messageText.setTag(3);
        sb.append(nickname + textMessageBody.getMessage());
        break;
      }
      case 4: {
        //内容： 昵称 送给 接收者 数量单位 礼物图片地址
        holder.messageText.setTextColor(Color.parseColor("#dddddd"));
        userId = message.getStringAttribute("userId", "");
        holder.messageText.setTag(4);
        giftReceiver = message.getStringAttribute("giftReceiver", "");
        giftNum = message.getIntAttribute("giftNum", 0);
        giftUnit = message.getStringAttribute("giftUnit", "");
        giftUrl = message.getStringAttribute("giftUrl", "");
        // Example: nickname A, receiver B, giftNum 3, unit 个 and url u give "A送给B3个u". The url
        // part is later covered by the image span.
        sb.append(nickname + "送给" + giftReceiver + giftNum + giftUnit + giftUrl);
        break;
      }
      case 5: {
        //内容： 通知: 昵称2 的权限被 昵称 从 旧权限 变成 新权限
        holder.messageText.setTextColor(Color.parseColor("#ffffff"));
        holder.messageText.setTag(5);
        //操作者id
        userId = message.getStringAttribute("userId", "");
        int userRankTyep = message.getIntAttribute("userRankType", 0);
        //被操作者id
        String onUserId = message.getStringAttribute("onUserId", "");
        //昵称2
        onUserNickName = message.getStringAttribute("onUserNickName", "");
        //被操作者旧权限
        int onUserRankType = message.getIntAttribute("onUserRankType", 0);
        //被操作者新权限
        int rankType = message.getIntAttribute("rankType", 0);
        Log.i("", "getView: onUserRankType: " + onUserRankType + " rankType: " + rankType);
        /**
         * 0 游客
         * 20 会员
         * 50 副房主
         * 60 房主
         */
        String onUserRank = "";
        String rank = "";
        // Any rank value other than 0, 20, 50 or 60 leaves its label empty.
        if (onUserRankType == 0) {
          onUserRank = "[游客]";
        } else if (onUserRankType == 20) {
          onUserRank = "[会员]";
        } else if (onUserRankType == 50) {
          onUserRank = "[副房主]";
        } else if (onUserRankType == 60) {
          onUserRank = "[房主]";
        }
        if (rankType == 0) {
          rank = "[游客]";
        } else if (rankType == 20) {
          rank = "[会员]";
        } else if (rankType == 50) {
          rank = "[副房主]";
        } else if (rankType == 60) {
          rank = "[房主]";
        }
        sb.append("通知: " + onUserNickName + " 的权限被 " + nickname + " 从 " + onUserRank + " 变成 " + rank);
        break;
      }
      case 6: {
        //内容： 通知: 被操作者昵称 被 昵称 内容
        holder.messageText.setTextColor(Color.parseColor("#ffffff"));
        holder.messageText.setTag(6);
        //操作者id
        userId = message.getStringAttribute("userId", "");
        //被操作者id
        String onUserId = message.getStringAttribute("onUserId", "");
        //被操作者昵称
        onUserNickName = message.getStringAttribute("onUserNickName", "");
        sb.append("通知: "+onUserNickName + " 被 " + nickname + " " + textMessageBody.getMessage());
        break;
      }
      case 7: {
        //内容： 通知: 昵称 内容
        holder.messageText.setTextColor(Color.parseColor("#ffffff"));
        holder.messageText.setTag(7);
        //操作者id
        userId = message.getStringAttribute("userId", "");
        sb.append("通知: "+nickname + " " + textMessageBody.getMessage());
        break;
      }
    }
    String messageStr = sb.toString();
    Log.i("", "getView: 内容： " + messageStr);

    // The offsets below are computed on messageStr and applied to the Spannable, so they line up
    // only while the spannable keeps messageStr's character positions.
    final Spannable spannable = TextSpanUtils.buildSpannable(context, messageStr);

    // indexOf returns the first match. If a nickname also appears earlier in the text, for example
    // inside the other nickname, the colour lands on that earlier occurrence.
    if (type == 5 || type == 6) {
      //做金色字符设置
      int indexGold1 = messageStr.indexOf("通知:");
      int indexGold1End = indexGold1 + ("通知:").length();
      spannable.setSpan(goldSpan1, indexGold1, indexGold1End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      //做灰色字符设置
      int indexGray1 = messageStr.indexOf(onUserNickName);
      int indexGray1End = indexGray1 + onUserNickName.length();
      spannable.setSpan(greySpan1, indexGray1, indexGray1End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      int indexGray2 = messageStr.indexOf(nickname);
      int indexGray2End = indexGray2 + nickname.length();
      spannable.setSpan(greySpan2, indexGray2, indexGray2End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    } else if (type == 7) {
      //“通知:”金色
      int indexGold1 = messageStr.indexOf("通知:");
      int indexGold1End = indexGold1 + ("通知:").length();
      spannable.setSpan(goldSpan1, indexGold1, indexGold1End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      //昵称灰色
      int indexGray1 = messageStr.indexOf(nickname);
      int indexGray1End = indexGray1 + nickname.length();
      spannable.setSpan(greySpan1, indexGray1, indexGray1End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    } else {
      //昵称可点击
      int clickINdex = messageStr.indexOf(nickname);
      final String clickUserId = userId;
      spannable.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          // setListener must have been called before a nickname is tapped, since listener is
          // dereferenced here.
          listener.onUserClicked(clickUserId, nickname, mjLevel);
        }

        @Override
        public void updateDrawState(TextPaint ds) { /**设置文字颜色*/
          ds.setUnderlineText(false);
          ds.setColor(Color.parseColor("#dddddd"));
        }
      }, clickINdex, clickINdex + nickname.length(),
              Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    if (type == 1 || type == 3) {
      //金色字份
      int indexGold1 = messageStr.indexOf(textMessageBody.getMessage());
      int indexGold1End = indexGold1 + textMessageBody.getMessage().length();
      spannable.setSpan(goldSpan1, indexGold1, indexGold1End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    if (type == 4) {
      //金色字份

      //送给几个字符
      int indexGold1 = messageStr.indexOf("送给");
      int indexGold1End = indexGold1 + ("送给").length();
      spannable.setSpan(goldSpan1, indexGold1, indexGold1End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      //给谁
      int indexGold2 = messageStr.indexOf(giftReceiver);
      int indexGold2End = indexGold2 + giftReceiver.length();
      Log.i("", "getView: llllll: " + giftReceiver);
      Log.i("", "getView: llllll-----: " + indexGold2);
      Log.i("", "getView: llllll======: " + indexGold2End);
      spannable.setSpan(greySpan3, indexGold2, indexGold2End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      //送几个
      int indexGold3 = messageStr.indexOf(giftNum + giftUnit);
      int indexGold3End = indexGold3 + (giftNum + giftUnit).length();
      spannable.setSpan(goldSpan2, indexGold3, indexGold3End,
              Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      // start and end mark the url text, which the bitmap span replaces once the image arrives.
      int start = messageStr.indexOf(giftUrl);
      int end = start + giftUrl.length();

      //以网络形式接入图片
      int dip2px = DensityUtils.dp2px(context, imageSize);
      Log.i("", "getView: dip2px: " + dip2px);

      final ChatViewHolder finalHolder = holder;
      // Glide loads asynchronously, so the row first shows the text without the image and is
      // redrawn from the callback.
      Glide.with(context)
              .asBitmap()
              .load(giftUrl)
              .into(new SimpleTarget<Bitmap>(dip2px, dip2px) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                  applyBitmap(resource, transition);
                }

                public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                  int bitmapWith = bitmap.getWidth();
                  int bitmapHight = bitmap.getHeight();
                  float scale = bitmapWith / bitmapHight;
                  Log.i("", "onResourceReady: scale: " + scale);
                  int newWidth = dip2px;
                  // Example: if dip2px is 340, newHight is (int)(340 / 1.4) = 242.
                  int newHight = (int) (dip2px / 1.4);

                  Log.i("", "onResourceReady: newWidth : " + newWidth + " newHight: " + newHight);
                  Matrix matrix = new Matrix();

                  //计算缩放比例
                  float scaleWidth = ((float) newWidth) / bitmapWith;
                  float scaleHight = ((float) newHight) / bitmapHight;
                  matrix.postScale(scaleWidth, scaleHight);

                  Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWith, bitmapHight, matrix, true);

                  BitmapSpan span = new BitmapSpan(resizeBitmap, 2);
                  spannable.setSpan(span, start,
                          end,
                          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                  // The row may have been recycled while the image loaded. The text is set only if
                  // the view still holds this type-4 message.
                  int tag = (int) finalHolder.messageText.getTag();
                  if (4 == tag && finalHolder.boundMessage == message) {
                    finalHolder.messageText.setText(spannable, TextView.BufferType.SPANNABLE);
                  }
                }
              });
    }

    // Type-4 rows get their text here and again with the image in the callback above.
    holder.messageText.setText(spannable, TextView.BufferType.SPANNABLE);

    // LinkMovementMethod delivers touches to the nickname's ClickableSpan; without it, taps would
    // not reach onClick.
    holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
    return convertView;
  }

  /**
   * Caches the row's TextView and the message last bound to it; the view's tag holds this object
   * so recycled rows skip the lookup.
   */
  class ChatViewHolder {
    private TextView messageText;
    private EMMessage boundMessage;

    public ChatViewHolder(View view) {
      this.messageText = (TextView) view.findViewById(R.id.public_text);
    }
  }

  private ChatItemListener listener;

  public void setListener(ChatItemListener listener) {
    this.listener = listener;
  }

  /**
   * Receives the userId, nickname and mj value of the row whose nickname was tapped.
   */
  public interface ChatItemListener {
    void onUserClicked(String userId, String nickname, int mjLevel);
  }

}
