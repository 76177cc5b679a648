// Stand-in for the easeui kit's EaseChatInputMenu: the chat input, built in code — a text field, a
// "+" button that opens the extend menu, and a send button that hands the typed text to the
// listener and clears the field.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {

    /**
     * The kit's listener also reports big-expression clicks and press-to-speak touches; this one
     * carries only the send callback, so there is no voice or emoji path.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    protected EditText editText;
    protected Button moreButton;
    protected Button sendButton;
    protected FrameLayout extendMenuContainer;
    protected EaseChatExtendMenu chatExtendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        build(context);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        LinearLayout primary = new LinearLayout(context);
        primary.setOrientation(HORIZONTAL);
        editText = new EditText(context);
        primary.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreButton = new Button(context);
        moreButton.setText("+");
        primary.addView(moreButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton = new Button(context);
        sendButton.setText("发送");
        primary.addView(sendButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(primary, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        extendMenuContainer = new FrameLayout(context);
        extendMenuContainer.setVisibility(GONE);
        chatExtendMenu = new EaseChatExtendMenu(context);
        extendMenuContainer.addView(chatExtendMenu, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(extendMenuContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenuContainer.setVisibility(
                        extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
    }

    /** Ready to use once built; kept for the fragment's set-up order. */
    public void init() {
        extendMenuContainer.setVisibility(GONE);
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }
}
