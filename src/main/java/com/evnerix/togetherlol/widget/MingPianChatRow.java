/*
 * Chat row for card messages. It inflates a left or right card layout depending on whether the
 * message was received or sent, then looks up the card's views. In onSetUpView it fills the name,
 * avatar, age and sex badge from attributes carried on the message. EaseChatRow drives these
 * hooks, and the view lookups depend on the layout inflated first.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;

public class MingPianChatRow extends EaseChatRow {

    private ImageView iconView, leftIconView;
    private TextView sexView, nameView, cardTitleView;

    public MingPianChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // 判断是否是名片消息并加载对应名片聊天界面
        if (ChatManager.getInstance().isMingPianMessage(message)) {
            // Received messages use chat_card_left and sent ones use chat_card_right; nothing is
            // inflated when isMingPianMessage is false.
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.chat_card_left : R.layout.chat_card_right, this);
        }


    }

    @Override
    protected void onFindViewById() {

        // 初始化控件
        iconView = (ImageView) findViewById(R.id.chat_card_icon_iv);
        leftIconView = (ImageView) findViewById(R.id.chat_card_icon_left);
        nameView = (TextView) findViewById(R.id.chat_card_name_left);
        sexView = (TextView) findViewById(R.id.chat_card_sex_left);
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onSetUpView() {
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        Log.i(TAG, "onSetUpView: body: " + body.getMessage());

        // An absent mingpianType attribute counts as a card message because the default is true.
        boolean is_card_msg = message.getBooleanAttribute("mingpianType", true);
        if (is_card_msg) {
            String myExtType = message.getStringAttribute("myExtType", null);
            String nick = message.getStringAttribute("cardOwnerNickName", null);
            String icon = message.getStringAttribute("cardOwnerHeadIcon", null);
            // Missing age or sex attributes default to 0, which shows the age as "0" with the
            // women badge.
            int age = message.getIntAttribute("cardOwnerAge", 0);
            int sex = message.getIntAttribute("cardOwnerSex", 0);

            nameView.setText(nick);
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.default_icon)
                    .placeholder(R.mipmap.default_icon);
            // Glide loads the image with the application context and shows default_icon both while
            // loading and on failure.
            Glide.with(context.getApplicationContext()).load(icon).apply(options).into(leftIconView);
            // Sex 0 selects the women background; any other value, such as 1, selects man.
            sexView.setBackgroundResource(sex == 0 ? R.mipmap.women : R.mipmap.man);
            sexView.setText(age + "");
        }
    }

    @Override
    protected void onBubbleClick() {

    }
}
