/*
 * Shows a payment-terms text passed in by the caller and lets the user accept it. The text comes
 * from the "data" string inside the "bundle" extra. Pressing the right top-bar button returns
 * result code 5 with isAgreen set to true, then closes the screen.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.plane.R;

public class PayInfoActivity extends BaseActivity {

    private Button topbar_right_btn;

    private TextView tv_content;
    private String info;

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_pay_info);
        topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
        tv_content = (TextView) findViewById(R.id.tv_content);

    }

    @Override
    protected void getBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Needs tv_content already bound by initLayoutAndView, since the text is put on screen as
        // soon as it is read.
        info = bundle.getString("data");
        tv_content.setText(info);
    }

    @Override
    protected void setAttribute() {
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("支付说明");
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_right_btn.setVisibility(View.VISIBLE);
        topbar_right_btn.setText("同意");
    }

    @Override
    protected void addListener() {
        topbar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets a result here; the caller reads code 5 together with the
                // isAgreen flag.
                Intent intent = new Intent();
                intent.putExtra("isAgreen", true);
                setResult(5, intent);
                finish();
            }
        });
    }
}
