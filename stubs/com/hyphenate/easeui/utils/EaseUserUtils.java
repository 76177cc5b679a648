// Stand-in for the easeui kit's EaseUserUtils: a chat user's nick and avatar, from the app's
// user-profile provider (EaseUI) when it knows the user, else as carried by that user's latest
// message in the "nickname" and "avatarURLPath" attributes (what every chat screen attaches to
// what it sends); the nick falls back to the user name.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public class EaseUserUtils {

    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser provided = provider == null || username == null ? null : provider.getUser(username);
        if (provided != null && !username.equals(provided.getNick())) {
            return provided;
        }
        EaseUser user = new EaseUser(username);
        EMConversation conversation = username == null ? null
                : EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            List<EMMessage> messages = conversation.getAllMessages();
            for (int i = messages.size() - 1; i >= 0; i--) {
                EMMessage message = messages.get(i);
                if (message.direct() == EMMessage.Direct.RECEIVE && username.equals(message.getFrom())) {
                    String nick = message.getStringAttribute("nickname", null);
                    String avatar = message.getStringAttribute("avatarURLPath", null);
                    if (!TextUtils.isEmpty(nick) || !TextUtils.isEmpty(avatar)) {
                        user.setNick(nick);
                        user.setAvatar(avatar);
                        break;
                    }
                }
            }
        }
        return user;
    }

    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            textView.setText(getUserInfo(username).getNick());
        }
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        String avatar = getUserInfo(username).getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            Glide.with(context.getApplicationContext()).load(avatar).into(imageView);
        }
    }
}
