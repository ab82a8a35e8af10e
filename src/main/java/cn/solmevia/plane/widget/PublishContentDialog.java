/*
 * A text-entry dialog with a 70-character cap and an "n/70" counter. A TextWatcher trims any
 * overflow right after each edit, and commit trims whitespace, then passes non-empty text to the
 * listener. The listener receives the dialog and must dismiss it itself. Without a listener,
 * commit just dismisses; empty input replaces the hint with a prompt and sends nothing.
 */
package cn.solmevia.plane.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.plane.R;

public class PublishContentDialog extends Dialog {
    private TextView tv_limit;
    private EditText content;
    private TextView commit;
    private TextView cancel;

    private String hintText;
    private static final int MAX_LENGTH = 70;

    private OnDialogResultListener mListener;

    public PublishContentDialog(Context context, String hintText) {
        super(context, R.style.my_dialog_style);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_publish_content, null);
        setContentView(mView);
        initView(mView);

        // A null or empty hint keeps the layout's own hint.
        if (!TextUtils.isEmpty(hintText)) {
            content.setHint(hintText);
        }
        addListener();
    }

    private void addListener() {
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String con = content.getText().toString().trim();
                if (TextUtils.isEmpty(con)) {
                    content.setHint("请填写输入内容");
                } else {
                    if (mListener != null) {
                        // The dialog stays open here; closing it is up to the listener.
                        mListener.onResultAction(PublishContentDialog.this, con);
                    } else {
                        dismiss();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        content.addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {

        private int editEnd;
        private int editStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = content.getSelectionStart();
            editEnd = content.getSelectionEnd();

            // The watcher is detached while it edits and resets the text, otherwise setText would
            // call afterTextChanged again from inside itself.
            content.removeTextChangedListener(watcher);

            // Deletes the character just before the cursor until the text fits. For example, 68
            // characters with 5 pasted at the end leave the cursor at 73; three passes remove
            // characters 72, 71 and 70 and leave the cursor at 70.
            while (calculateLength(s.toString()) > MAX_LENGTH) {
                s.delete(editStart - 1, editEnd);
                editEnd--;
                editStart--;
            }
            content.setText(s);
            // Puts the cursor back where the trimming left it, since setText would otherwise move
            // it.
            content.setSelection(editStart);
            content.addTextChangedListener(watcher);

            setLeftCount();

        }
    };

    /**
     * Updated only from the watcher, so the counter shows nothing until the first edit.
     */
    protected void setLeftCount() {
        if (getInputCount() == 0) {
            tv_limit.setText("0/70");
        } else {
            tv_limit.setText(String.valueOf(getInputCount()) + "/70");
        }
    }

    /**
     * 得到已输入的字数
     */
    private int getInputCount() {
        return calculateLength(content.getText().toString());
    }

    /**
     * 计算输入内容的字数，每个字符计为一个字
     */
    private int calculateLength(String string) {

        // Both branches add 1, so the result equals the number of UTF-16 chars. A character
        // outside the Basic Multilingual Plane counts as 2.
        double len = 0;
        for (int i = 0; i < string.length(); i++) {
            int tmp = string.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {

                len += 1;
            }
        }
        return (int) Math.round(len);
    }

    private void initView(View view) {

        content = (EditText) view.findViewById(R.id.content);
        commit = (TextView) view.findViewById(R.id.commit);
        cancel = (TextView) view.findViewById(R.id.cancel);
        tv_limit = (TextView) view.findViewById(R.id.text_num);

    }

    public void setListener(OnDialogResultListener listener) {
        this.mListener = listener;
    }

    public interface OnDialogResultListener {
        void onResultAction(Dialog dialog, String content);
    }

}
