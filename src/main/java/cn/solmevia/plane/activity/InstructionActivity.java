/*
 * Shows a rules text bundled in the app's assets, read line by line on a background thread while a
 * progress dialog is up. When started with the "isOrder" extra, it becomes a payment notice with
 * an agree button that returns result code 5 and an "isAgreen" flag of true to the caller, then
 * closes.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.utils.PromptManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 游戏规则说明
 */
public class InstructionActivity extends BaseActivity {

    private static final String RULES_NAME = "learnPlaneHome.txt";

    private TextView tv_plane_detail;

    private Button topbar_right_btn;

    /**
     * True only when the caller passed "isOrder"; switches the title and shows the agree button.
     */
    private boolean isOrder = false;

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_detail_plane);
        tv_plane_detail = (TextView) findViewById(R.id.tv_plane_detail);
        topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
    }

    @Override
    protected void getBundle() {
        isOrder = getIntent().getBooleanExtra("isOrder", false);
    }

    @Override
    protected void loadData() {
        getRulesByReadTxt();
    }

    /**
     * 从assets 文件夹中读取游戏规则的txt
     */
    private void getRulesByReadTxt() {
        new MyAsyncTask().execute();
    }

    @Override
    protected void setAttribute() {
        setTopUI();
    }
    private void setTopUI() {
        topbar_left_btn.setVisibility(View.VISIBLE); // 返回键显示
        topbar_title_tv.setText(isOrder ? "支付说明" : "说明");
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_right_btn.setVisibility(isOrder ? View.VISIBLE : View.GONE);
        topbar_right_btn.setText("同意");
    }

    @Override
    protected void addListener() {
        topbar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("isAgreen", true);
                // Result code 5 and the "isAgreen" extra are what the caller reads; leaving by
                // back does not call setResult here.
                setResult(5, data);
                finish();
            }
        });
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, StringBuilder> {
        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = getAssets().open(RULES_NAME);
                // Read as UTF-8; each line is re-terminated with \r\n because readLine strips line
                // endings.
                br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                String temp = "";
                while ((temp = br.readLine()) != null) {
                    sb.append(temp + "\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the wrapped stream; the separate close of is
                // covers the case where the open succeeded but the reader was never built.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb;
        }

        @Override
        protected void onPreExecute() {
            PromptManager.showProgressDialog(InstructionActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(StringBuilder s) {
            // Runs on the UI thread after the read, closing the dialog opened in onPreExecute
            // before showing the text.
            PromptManager.closeProgressDialog();
            tv_plane_detail.setText(s);
            super.onPostExecute(s);
        }
    }

}
