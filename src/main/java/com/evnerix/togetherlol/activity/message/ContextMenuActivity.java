package com.evnerix.togetherlol.activity.message;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.util.DensityUtils;
import com.hyphenate.chat.EMMessage;

/**
 * The long-press menu of a chat message (extras "message": the EMMessage, "ischatroom"). It offers
 * 复制 (text messages only) and 删除, and answers with result 1 (copy) or 2 (delete); backing out
 * answers RESULT_CANCELED. Best shown with a dialog theme.
 */
public class ContextMenuActivity extends Activity {

    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("message");

        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.setMinimumWidth(DensityUtils.dp2px(this, 200));
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            menu.addView(item("复制", RESULT_CODE_COPY));
        }
        menu.addView(item("删除", RESULT_CODE_DELETE));
        setContentView(menu);
    }

    private TextView item(String text, final int resultCode) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(this, 16);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });
        return item;
    }
}
