/*
 * Shows a detail screen for one of three item kinds, chosen by the int "type" in the launching
 * intent's "bundle" extra: types 1 and 3 carry a PlaneAAAModel, and type 2 carries a
 * GetSaleGoodsModel. getBundle reads the item once. setAttribute then fills the title, price,
 * description and image grid, plus spec rows for the plane kinds. Taps lead to other screens: the
 * action text opens a rent or order form after login and price checks, grid images open a preview,
 * and the comment and share views open their screens. Checking the lower like box posts a
 * collection request through HttpEngine, and the reply comes back to onGetDataByServer as a toast.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterGridView;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞机预定/航空装备/买飞机的详情界面
 */
public class CommonSecondActivity extends BaseActivity implements View.OnClickListener, ICommonCallBack {

    // type 类型  1 ：飞机预定  2 ：航空装备   3： 买飞机
    private int type;

    /**
     * Assigned only when type is 1 or 3; it stays null for type 2.
     */
    private PlaneAAAModel mPlaneAAAModel;
    /**
     * Assigned only when type is 2.
     */
    private GetSaleGoodsModel mGetSaleGoodsModel;

    private ImageView iv_bg;
    private TextView tv_title;
    private MyGridView gridView;
    private TextView tv_price;
    private TextView tv_charter;
    private TextView tv_desc_title;
    private TextView tv_desc;
    private TextView tv_product;        // 飞机产地
    private TextView tv_speed;          // 巡航速度
    private TextView tv_mileage;        // 续航里程
    private TextView tv_seating;        // 座位数

    private RelativeLayout rl_all_comments;
    /**
     * Holds the origin, speed, range and seat rows; it is visible for the plane kinds and hidden
     * for equipment.
     */
    private LinearLayout ll_content_container;

    /**
     * Full image URLs (IMG_HOST plus each relative path), in the same order as the grid positions,
     * so a grid tap index maps straight into this list.
     */
    private List<String> imgDatas;
    /**
     * Created only when the item has at least one gallery image; otherwise it stays unset.
     */
    private AdapterGridView mAdapter;

    // 收藏
    private CheckBox cb_like;

    // 分享
    private ImageView iv_share;

    // 收藏
    private CheckBox cb_like_t;

    // 分享
    private ImageView iv_share_t;

    // 分享的内容
    private String shareContent;

    // 分享的图片链接
    private String shareImgUrl;

    /**
     * Must run before showUI, because showUI appends the gallery URLs to this list.
     */
    @Override
    protected void initVariable() {
        imgDatas = new ArrayList<>();
    }

    /**
     * Type 3 reads the same fields as type 1. Any other type leaves both models, shareContent and
     * shareImgUrl null.
     */
    @Override
    protected void getBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getInt("type");
        if (type == 1) {
            mPlaneAAAModel = (PlaneAAAModel) bundle.getSerializable("data");
            shareContent = mPlaneAAAModel.getName();
            shareImgUrl = mPlaneAAAModel.getImg();
        } else if (type == 2) {
            mGetSaleGoodsModel = (GetSaleGoodsModel) bundle.getSerializable("data");
            shareContent = mGetSaleGoodsModel.getName();
            shareImgUrl = mGetSaleGoodsModel.getImg();
        } else if (type == 3) {
            mPlaneAAAModel = (PlaneAAAModel) bundle.getSerializable("data");
            shareContent = mPlaneAAAModel.getName();
            shareImgUrl = mPlaneAAAModel.getImg();
        }
    }

    /**
     * Depends on views bound in initLayoutAndView and on models read in getBundle. The adapter is
     * attached after showUI because showUI is where mAdapter is created. The upper like and share
     * views are always hidden; the lower pair is hidden only for booking (type 1).
     */
    @Override
    protected void setAttribute() {
        cb_like.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        if (type == 1) {
            cb_like_t.setVisibility(View.GONE);
            iv_share_t.setVisibility(View.GONE);
        }
        setTopUI();
        showUI();
        gridView.setAdapter(mAdapter);
    }

    /**
     * Picks the top bar title by type; an unknown type leaves the title text unchanged but still
     * shows it.
     */
    private void setTopUI() {
        topbar_title_tv.setVisibility(View.VISIBLE);
        if (type == 1) {
            topbar_title_tv.setText("预定航程详情");
        } else if (type == 2) {
            topbar_title_tv.setText("航空装备详情");
        } else if (type == 3) {
            topbar_title_tv.setText("买飞机详情");
        }
        topbar_left_btn.setVisibility(View.VISIBLE);
    }

    private void showUI() {
        if (type == 1) {
            showReservationOrBuyPlane(1);
        } else if (type == 2) {
            tv_charter.setText("我要买");
            // imgUrl
            String url = Config.IMG_HOST + mGetSaleGoodsModel.getImg();
            ImageLoader.getInstance().displayImage(url, iv_bg);
            String[] imgs = mGetSaleGoodsModel.getImgs();
            // With no gallery images the grid is hidden and no adapter is built.
            if (imgs.length == 0) {
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgs.length; i++) {
                    imgDatas.add(Config.IMG_HOST + imgs[i]);
                }
                mAdapter = new AdapterGridView(imgDatas, this);
            }
            tv_title.setText(mGetSaleGoodsModel.getName());

            tv_desc_title.setText("航空装备详情");
            tv_desc.setText(mGetSaleGoodsModel.getDesc());
            // The long cast drops the fraction, so a price of 1999.9 with an empty or null unit
            // shows "1999元". A non-empty unit replaces "元".
            tv_price.setText(((long) mGetSaleGoodsModel.getPrice()) + (!TextUtils.isEmpty(mGetSaleGoodsModel.getUnit()) ? mGetSaleGoodsModel.getUnit() : "元"));
            // Equipment has no plane specs, so the spec rows are hidden.
            ll_content_container.setVisibility(View.GONE);
        } else if (type == 3) {
            showReservationOrBuyPlane(3);
        }
    }


    /**
     * index is the type, 1 or 3. Type 1 shows an hourly booking rate from col7; type 3 shows the
     * market price as a purchase.
     */
    private void showReservationOrBuyPlane(int index) {
        tv_charter.setText(index == 1 ? "预定航程" : "我要买");
        String[] imgs = mPlaneAAAModel.getImgs();
        if (imgs.length == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgs.length; i++) {
                imgDatas.add(Config.IMG_HOST + imgs[i]);
            }
            mAdapter = new AdapterGridView(imgDatas, this);
        }

        // imgUrl
        String url = Config.IMG_HOST + mPlaneAAAModel.getImg();
        ImageLoader.getInstance().displayImage(url, iv_bg);

        tv_title.setText(mPlaneAAAModel.getName());
        if (index == 1) {
            // col7 is shown as stored, e.g. "3500" becomes "3500元/小时".
            tv_price.setText(mPlaneAAAModel.getCol7() + "元/小时");
        } else {
            // Truncated like the equipment price, e.g. 1200000.5 shows "1200000元".
            tv_price.setText(((long) mPlaneAAAModel.getMarketPrice()) + "元");
        }
        tv_desc_title.setText("飞机详情");
        tv_desc.setText(mPlaneAAAModel.getDesci());
        ll_content_container.setVisibility(View.VISIBLE);
        // col2, col6, col3 and col4 feed the origin, speed, range and seat labels in that order.
        tv_product.setText("飞机产地：" + mPlaneAAAModel.getCol2());         // 飞机产地
        tv_speed.setText("巡航速度：" + mPlaneAAAModel.getCol6() + "km");            // 巡航速度
        tv_mileage.setText("续航里程：" + mPlaneAAAModel.getCol3() + "km");                 // 续航里程
        tv_seating.setText("座位数：" + mPlaneAAAModel.getCol4() + "个");                // 座位数
    }


    @Override
    protected void addListener() {
        tv_charter.setOnClickListener(this);
        // Each tap rebuilds the whole preview list from imgDatas, marks every entry as a network
        // image, and passes the tapped position so the preview opens on that image.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<PhotoModel> photos = new ArrayList<>();
                for (String tmpUrl : imgDatas) {
                    PhotoModel model = new PhotoModel(tmpUrl);
                    model.setNetWorkImg(true);
                    photos.add(model);
                }
                entryImgViewPager(photos, position);
            }
        });
        rl_all_comments.setOnClickListener(this);
        // Only a change to checked sends a request; unchecking sends nothing.
        cb_like_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addCollection();
                }
            }
        });
        iv_share_t.setOnClickListener(this);
    }


    /**
     * Nothing is sent when CommonUtils.checkIsLogin returns false. goodId is the equipment id for
     * type 2 and the plane id otherwise. The server reply returns through this activity's
     * ICommonCallBack.
     */
    private void addCollection() {
        if (CommonUtils.checkIsLogin(this)) {
            PromptManager.showProgressDialog(this);
            Bundle bundle = new Bundle();
            bundle.putInt("goodId", type == 2 ? mGetSaleGoodsModel.getId() : mPlaneAAAModel.getId());
            bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
            HttpEngine.getInstance().addCollection(bundle, this);
        }
    }


    /**
     * Only StringBean replies are handled, by showing their info text; any other reply object is
     * ignored.
     */
    @Override
    public void onGetDataByServer(Object object) {
        if (object instanceof StringBean) {
            StringBean sb = (StringBean) object;
            ExtraBean extraBean = sb.getExtraBean();
            PromptManager.showToast(this, extraBean.info);
        }
    }


    /**
     * PhotoPreviewActivity receives the list under "photos" and the start index under "position".
     */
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
            case R.id.tv_charter:           // 预定航程,购买装备或飞机
                // The login check guards all three actions; without login no screen opens.
                if (CommonUtils.checkIsLogin(this)) {
                    // A booking needs both a nonzero market price and a nonzero col7. The (int)
                    // cast truncates, so a price of 0.6 counts as 0. An empty col7 counts as 0.
                    if (type == 1) {
                        // 判断是否支持预定
                        if ((int) mPlaneAAAModel.getMarketPrice() == 0 || TextUtils.isEmpty(mPlaneAAAModel.getCol7())
                                || Float.parseFloat(mPlaneAAAModel.getCol7()) == 0) {
                            PromptManager.showToast(this, "暂不支持预定");
                            return;
                        }
                        // The rent form gets the plane model under "data" inside a nested "bundle"
                        // extra, the same shape getBundle reads.
                        Intent intent = new Intent(this, WriteRentOrderAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mPlaneAAAModel);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else if (type == 2) {
                        // 判断是否支持购买
                        if ((int) mGetSaleGoodsModel.getPrice() == 0) {
                            // Reached when the price truncates to 0, e.g. 0.9 becomes 0.
                            PromptManager.showToast(this, "该商品赞不支持购买");
                            return;
                        }
                        // The equipment order passes only the model, with no isBuy flag.
                        Intent intent = new Intent(this, OrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mGetSaleGoodsModel);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else if (type == 3) {
                        // 判断是否支持购买
                        if ((int) mPlaneAAAModel.getMarketPrice() == 0) {
                            PromptManager.showToast(this, "该飞机赞不支持购买");
                            return;
                        }
                        Intent intent = new Intent(this, OrderActivity.class);
                        Bundle bundle = new Bundle();
                        // Only the plane purchase sets isBuy, which separates it from the
                        // equipment order that also opens OrderActivity.
                        bundle.putBoolean("isBuy", true);
                        bundle.putSerializable("data", mPlaneAAAModel);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                }
                break;
            // Only the lower share icon has a listener; the upper one is hidden and never wired.
            case R.id.iv_share_t:           // 分享
                showShareActivity();
                break;
            // Opens the comment list for the current item's id; an unknown type does nothing.
            case R.id.rl_all_comments:
                if (type == 1) {
                    goReservationComment(mPlaneAAAModel.getId());
                } else if (type == 2) {
                    goEquipmentComment(mGetSaleGoodsModel.getId());
                } else if (type == 3) {
                    goBuyPlaneComment(mPlaneAAAModel.getId());
                }
                break;
        }
    }


    /**
     * 分享
     */
    private void showShareActivity() {
        // The share image is sent as a full URL, with IMG_HOST prefixed to the relative path.
        Intent intent = new Intent(this, ShareDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", shareContent);
        bundle.putString("img", Config.IMG_HOST + shareImgUrl);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * 跳转评论界面
     */
    private void goBuyPlaneComment(int id) {
        // The three comment helpers build identical intents with the same EnumComment value; only
        // the id passed in differs.
        Intent intent = new Intent(this, CommentFlyInTheActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", EnumComment.LEARN_COMMENT);
        startActivity(intent);
    }

    /**
     * 跳转评论界面
     */
    private void goEquipmentComment(int id) {
        Intent intent = new Intent(this, CommentFlyInTheActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", EnumComment.LEARN_COMMENT);
        startActivity(intent);
    }


    /**
     * 跳转评论界面
     */
    private void goReservationComment(int id) {
        Intent intent = new Intent(this, CommentFlyInTheActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", EnumComment.LEARN_COMMENT);
        startActivity(intent);
    }


    @Override
    protected void initLayoutAndView() {
        // The layout must be set before the lookups below, since each findViewById searches it.
        setContentView(R.layout.layout_common_second);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The grid's layout id is gv_pics, which differs from the field name.
        gridView = (MyGridView) findViewById(R.id.gv_pics);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_charter = (TextView) findViewById(R.id.tv_charter);
        tv_desc_title = (TextView) findViewById(R.id.tv_desc_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_product = (TextView) findViewById(R.id.tv_product);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        tv_seating = (TextView) findViewById(R.id.tv_seating);
        rl_all_comments = (RelativeLayout) findViewById(R.id.rl_all_comments);
        ll_content_container = (LinearLayout) findViewById(R.id.ll_content_container);

        // 收藏
        cb_like = (CheckBox) findViewById(R.id.cb_add);
        // This upper like and share pair is hidden in setAttribute and gets no listener.
        iv_share = (ImageView) findViewById(R.id.iv_share);

        // 收藏
        cb_like_t = (CheckBox) findViewById(R.id.cb_add_t);
        // This lower like and share pair carries the collection and share listeners.
        iv_share_t = (ImageView) findViewById(R.id.iv_share_t);
    }
}
