/*
 * Shows one school's flight course, passed in the intent's "bundle" extra: a header image, name,
 * price, description and an optional grid of photos. Image paths from the model are prefixed with
 * Config.IMG_HOST to form full URLs. Tapping a photo opens a full-screen preview of all photos at
 * that index, and the comment row opens the comment list for this item. Sign-up needs a login and
 * a non-zero price, and passes the model and its isPrivate flag on to OrderActivity.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterGridView;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.SchoolPlaneModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 学飞行
 */
public class LearnPlaneDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_bg;
    private RelativeLayout rl_comment;
    private TextView tv_plane, tv_price, tv_sign_up, tv_desc;
    private MyGridView gridView;
    private AdapterGridView mAdapter;
    /**
     * Full image URLs for the grid, filled in showUI. The photo tap handler reads the same list,
     * so grid positions match preview positions.
     */
    private List<String> imgDatas;
    private SchoolPlaneModel mSchoolPlaneModel;//学飞行
    /**
     * Copied from the incoming bundle and forwarded unchanged to OrderActivity.
     */
    private boolean isPrivate;


    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_learn_detail_plane);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_plane = (TextView) findViewById(R.id.tv_plane);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        gridView = (MyGridView) findViewById(R.id.gv_pics);
    }

    @Override
    protected void initVariable() {
        setDefaultTop();
        imgDatas = new ArrayList<>();
    }


    @Override
    protected void getBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // No null check on the bundle here, so callers must always supply the "bundle" extra with
        // a "data" model.
        mSchoolPlaneModel = (SchoolPlaneModel) bundle.getSerializable("data");
        isPrivate = bundle.getBoolean("isPrivate");
    }

    @Override
    protected void setAttribute() {
        // Needs mSchoolPlaneModel from getBundle and imgDatas from initVariable. mAdapter exists
        // only after showUI creates it for a non-empty image array.
        showUI(mSchoolPlaneModel);
        gridView.setAdapter(mAdapter);
    }

    private void showUI(SchoolPlaneModel model) {
        String[] imgs = model.getImgs();
        // With no image array, or an empty one, the grid is hidden and no adapter is created.
        if (imgs != null && imgs.length != 0) {
            gridView.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgs.length; i++) {
                imgDatas.add(Config.IMG_HOST + imgs[i]);
            }
            mAdapter = new AdapterGridView(imgDatas, this);
        } else {
            gridView.setVisibility(View.GONE);
        }
        String url = Config.IMG_HOST + model.getImg();
        ImageLoader.getInstance().displayImage(url, iv_bg, GlobalParams.mOptions);
        tv_plane.setText(model.getName());
        // The price is truncated to an int before the unit is appended, so 1299.9 with unit "元"
        // shows as "1299元".
        int price = (int) model.getPrice();
        tv_price.setText(price + model.getUnit());
        tv_desc.setText(model.getDesci());
    }

    private void setDefaultTop() {
        topbar_title_tv.setText("学飞行");
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_left_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addListener() {
        rl_comment.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A fresh list of network-image models is built on every tap, one for each URL, in
                // grid order. The tapped position becomes the preview's starting index.
                ArrayList<PhotoModel> photos = new ArrayList<>();
                for (String tmpUrl : imgDatas) {
                    PhotoModel model = new PhotoModel(tmpUrl);
                    model.setNetWorkImg(true);
                    photos.add(model);
                }
                entryImgViewPager(photos, position);
            }
        });
        tv_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkIsLogin returns false, the tap does nothing further here.
                if (CommonUtils.checkIsLogin(LearnPlaneDetailActivity.this)) {
                    // A price of exactly 0 means sign-up is not offered, and a toast is shown
                    // instead of opening the order screen.
                    if (mSchoolPlaneModel.getPrice() == 0) {
                        PromptManager.showToast(LearnPlaneDetailActivity.this, "暂不支持报名");
                    } else {
                        entryOrderActivity();
                    }
                }
            }
        });
    }

    private void entryOrderActivity() {
        Intent intent = new Intent(LearnPlaneDetailActivity.this, OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mSchoolPlaneModel);
        // isBuy false marks this order as a course sign-up.
        bundle.putBoolean("isBuy", false);
        bundle.putBoolean("isPrivate", isPrivate);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void entryImgViewPager(ArrayList<PhotoModel> datas, int index) {
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", datas);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_comment:
                Intent commentSchool = new Intent(this, CommentFlyInTheActivity.class);
                commentSchool.putExtra("id", mSchoolPlaneModel.getId());
                // The item id and the learn-comment type tell the comment screen which list to
                // load.
                commentSchool.putExtra("type", EnumComment.LEARN_COMMENT);
                startActivity(commentSchool);
                break;
        }
    }
}
