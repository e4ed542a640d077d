/*
 * Builds a full-screen, focusable popup from an inflated layout and lets callers fill its title,
 * message and button text and attach one click handler to the button. The views are found once in
 * the constructor and kept in fields, which setText and setListener then use.
 */
package com.kd591.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kd591.teacher.R;

public class DialogActivity extends PopupWindow {
    private View mMenuView;
    private TextView tv_title, tv_message;
    private Button btn_go;

    public DialogActivity(Activity context) {
        // Delegates with the default layout and button id. The title and message ids are fixed in
        // the other constructor.
        this(context, R.layout.activity_dialog, R.id.btn_go);
    }

    /**
     * The same popup on another layout holding tv_title, tv_message and the button given.
     */
    protected DialogActivity(Activity context, int layout, int button) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(layout, null);
        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
        tv_message = (TextView) mMenuView.findViewById(R.id.tv_message);
        btn_go = (Button) mMenuView.findViewById(button);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 0xb0000000 is ARGB: alpha 0xb0 (176 of 255, about 69% opaque) over black, which dims
        // what lies behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    public void setText(String title, String message, String text) {
        tv_title.setText(title);
        tv_message.setText(message);
        btn_go.setText(text);
    }

    public void setListener(View.OnClickListener listener) {
        btn_go.setOnClickListener(listener);
    }

}
