/*
 * Shows a plane's description text under a fixed title. getBundle stores the "detail" string
 * extra, and setAttribute puts it into the text view.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.plane.R;

public class PlaneDetailActivity extends BaseActivity {

    private TextView tv_plane_detail;

    private String mDetailText;

    @Override
    protected void initVariable() {

    }

    @Override
    protected void getBundle() {
        Intent intent = getIntent();
        mDetailText = intent.getStringExtra("detail");
    }

    @Override
    protected void setAttribute() {
        setTopUI();
        // A missing extra leaves mDetailText null, so the view shows no text.
        tv_plane_detail.setText(mDetailText);
    }

    private void setTopUI() {
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("简介详情");
        topbar_title_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLayoutAndView() {
        // Binds tv_plane_detail, which setAttribute fills.
        setContentView(R.layout.activity_detail_plane);
        tv_plane_detail = (TextView) findViewById(R.id.tv_plane_detail);
    }
}
