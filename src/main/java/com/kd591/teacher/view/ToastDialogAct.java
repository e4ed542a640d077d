/*
 * Shows a full-screen, dimmed popup with a title, a message and one button, which also closes when
 * a touch is released above or below its content block. The constructor keeps the views in fields
 * for setText and setListener and registers the popup as the root's touch listener, so onTouch
 * decides on dismissal.
 */
package com.kd591.teacher.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kd591.teacher.R;

public class ToastDialogAct extends PopupWindow implements View.OnTouchListener {
    private View mMenuView;
    private TextView tv_title, tv_message;
    private Button btn_go;

    public ToastDialogAct(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.toast_dialog, null);
        this.setContentView(mMenuView);
        // In this layout the title uses the tv_title1 id, not tv_title.
        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title1);
        tv_message = (TextView) mMenuView.findViewById(R.id.tv_message);
        btn_go = (Button) mMenuView.findViewById(R.id.btn_go);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(this);
    }

    public void setText(String title, String message, String text) {
        tv_title.setText(title);
        tv_message.setText(message);
        btn_go.setText(text);
    }

    public void setListener(View.OnClickListener listener) {
        btn_go.setOnClickListener(listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = mMenuView.findViewById(R.id.pop_layout);
        // Top and bottom are relative to pop_layout's parent, while y is relative to the root, so
        // they match when pop_layout sits directly in the root; x is ignored. For example, with
        // top 400 and bottom 900, a release at y 300 dismisses and one at 600 does not.
        int top = view.getTop();
        int bottom = view.getBottom();
        int y = (int) event.getY();
        // dismiss when the touch is released outside the popup content
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top || y > bottom) {
                dismiss();
            }
        }
        // Returns true for every event, so the root consumes all touches it receives.
        return true;
    }

}
