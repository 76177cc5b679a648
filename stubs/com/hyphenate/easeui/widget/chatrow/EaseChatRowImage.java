// Stand-in for the easeui kit's EaseChatRowImage: the kit's default row for an image message; the
// bubble shows the picture from its file.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class EaseChatRowImage extends EaseChatRowText {
    private ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected View createContentView(boolean received) {
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(dp(160));
        imageView.setMaxHeight(dp(160));
        return imageView;
    }

    @Override
    protected void onSetUpView() {
        String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
        if (path == null) {
            imageView.setImageResource(android.R.drawable.ic_menu_report_image);
        } else {
            Glide.with(context.getApplicationContext()).load(new File(path)).into(imageView);
        }
    }
}
