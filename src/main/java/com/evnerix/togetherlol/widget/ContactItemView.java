/*
 * Compound contact row that inflates em_widget_contact_item into itself, fills the avatar and name
 * from XML attributes at construction, and exposes an unread badge whose text and visibility are
 * set separately.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

public class ContactItemView extends LinearLayout{
	private TextView unreadMsgView;
	
	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ContactItemView(Context context) {
		super(context);
		initView(context, null);
	}
	
	/**
	 * Both constructors end here. Attributes are read before recycle() because the TypedArray
	 * can't be used afterwards, and the view lookups after inflate() only succeed once the layout
	 * is attached to this view.
	 */
	private void initView(Context context,AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		String name = a.getString(R.styleable.ContactItemView_contact_item_name);
		Drawable imageDrawable = a.getDrawable(R.styleable.ContactItemView_contact_item_image);
		a.recycle();
		LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
		ImageView avatarNormal = (ImageView) findViewById(R.id.avatar);
		unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);
		TextView usernameView = (TextView) findViewById(R.id.edit_input_info);
		
		// A missing image attribute leaves the avatar from the inflated layout unchanged.
		if(imageDrawable!=null){
			avatarNormal.setImageDrawable(imageDrawable);
		}
		usernameView.setText(name);
	}
	
	/**
	 * Changes only the number; showUnread and hideUnread control visibility, and INVISIBLE keeps
	 * the badge's space in the row.
	 */
	public void setUnreadCount(int unreadCount){
		unreadMsgView.setText(String.valueOf(unreadCount));
	}
	
	public void showUnread(){
		unreadMsgView.setVisibility(View.VISIBLE);
	}
	
	public void hideUnread(){
		unreadMsgView.setVisibility(View.INVISIBLE);
	}
}
