/*
 * Compound row view that inflates a contact item layout into itself and fills the avatar and name
 * from XML attributes. Both constructors go through initView, which must run before the
 * unread-count methods because they use the badge view it looks up.
 */
package com.dalbero.app.ui.ease.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;

public class ContactItemView extends LinearLayout {
    private TextView unreadCountView;

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ContactItemView(Context context) {
        super(context);
        initView(context,null);
       
    }
    
    private void initView(Context context,AttributeSet attrs){
        // With the one-argument constructor attrs is null, so no name or avatar is read. Indexes 0
        // and 1 follow the attribute order of the ContactItemView styleable.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
        String name = typeArray.getString(1);
        Drawable avatar = typeArray.getDrawable(0);
        typeArray.recycle();
        
        // Passing this as root attaches the layout's views here, which is why findViewById works
        // on the lines below.
        LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
        ImageView headIcon = (ImageView) findViewById(R.id.avatar);
        unreadCountView = (TextView) findViewById(R.id.unread_msg_number);
        TextView nameView = (TextView) findViewById(R.id.name);
        // Without an avatar attribute the ImageView keeps whatever the layout gives it.
        if(avatar != null){
            headIcon.setImageDrawable(avatar);
        }
        nameView.setText(name);
    }
    
    /**
     * 设置联系人未读消息数目
     */
    public void setUnreadCount(int unreadCount) {
        unreadCountView.setText(String.valueOf(unreadCount));
    }

    /**
     * 显示未读消息数
     */
    public void showUnreadCount() {
        unreadCountView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏未读消息数
     */
    public void hideUnreadCount() {
        // INVISIBLE keeps the badge's space, so hiding it does not shift the rest of the row.
        unreadCountView.setVisibility(View.INVISIBLE);
    }
}
