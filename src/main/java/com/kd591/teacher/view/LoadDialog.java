/*
 * Wraps a loading Dialog whose only changing part is one text line. The text is held in a field,
 * written when dialogShow builds and shows the dialog, and rewritten by showText.
 */
package com.kd591.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd591.teacher.R;

/**
 * 自定义等待的Dialog
 */
public class LoadDialog {

    private Context context;
    private Dialog dialog;
    private ProgressBar pb;
    private TextView detail;
    private String txt;

    public LoadDialog() {
    }

    public LoadDialog(Context context, String txt) {
        this.context = context;
        this.txt = txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * 显示对话框
     */
    public void dialogShow() {
        // A new Dialog is built on every call, and the field then points only at the latest one,
        // which is the one close and dismiss act on.
        dialog = new Dialog(context, R.style.mydialog);
        dialog.setContentView(R.layout.load_dialog);
        dialog.show();
        ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.progressBar);
        detail = (TextView) dialog.findViewById(R.id.detail);
        prepare(pb, detail);
    }

    /**
     * Writes to the detail view stored by the last dialogShow, so call that first.
     */
    public void showText(String txt) {
        setTxt(txt);
        prepare(pb, detail);
    }

    /**
     * 显示提示文字
     */
    protected void prepare(ProgressBar pb, TextView detail) {
        detail.setText(txt);
    }

    /**
     * 结束运行
     */
    protected void close() {
        dialog.cancel();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
