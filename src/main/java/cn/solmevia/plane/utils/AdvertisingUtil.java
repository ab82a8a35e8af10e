/*
 * Builds an auto-scrolling advertisement carousel inside a given ViewPager, together with a row of
 * indicator dots. showAdertising looks up the ads for a position, creates one image view and one
 * dot per ad, pads the views to four when there are fewer than three ads, and installs an adapter
 * that maps an unbounded page index onto those views by remainder. A Handler advances the pager
 * every three seconds while isRunning is set, and an attach listener stops and restarts that timer
 * as the pager leaves and re-enters a window. The page-change listener moves the enabled state to
 * the dot of the current ad.
 */
package cn.solmevia.plane.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.bean.Advertising;
import cn.solmevia.plane.constant.Config;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingUtil
{
    private Context mContext;
    private ViewPager adViewPager;

    /**
     * Must be created on a thread that has a Looper, because the handler field is built with
     * Handler() during construction.
     */
    public AdvertisingUtil(Context context, ViewPager adViewPager){
        this.mContext = context;
        this.adViewPager = adViewPager;
    }

    /**
     * Views the adapter serves; after padding, the view at index i shows ad i % ad count.
     */
    private ArrayList<ImageView> imageList;
    /**
     * Dot index that was enabled last; starts at 0 to match the first dot being enabled.
     */
    protected int lastPosition;
    /**
     * True while the timer should keep rescheduling itself; cleared when the pager is detached.
     */
    private boolean isRunning;
    List<Advertising> advertisingList;
    public void showAdertising(RelativeLayout rl_auto_page,final LinearLayout pointGroup,String adPosition){

        //判断有无广告
        boolean has = CommonUtils.hasAdvertising(adPosition);
        if (!has) {//没广告就隐藏布局
            rl_auto_page.setVisibility(View.GONE);
            return;
        }
        advertisingList = CommonUtils.getAdvertisingByPosition(adPosition);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        //创建广告栏的图片数组
        imageList = new ArrayList<ImageView>();
        for(int i=0;i<advertisingList.size();i++){
            ImageView image = new ImageView(mContext);
            final Advertising advertising = advertisingList.get(i);
            // Image paths from the ad are relative and are prefixed with Config.HOST.
            String netUrl = Config.HOST + advertising.getImg();
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(mContext).load(netUrl).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens the link in a web view; types 1 and 2 open CommonSecondActivity
                    // with a "bundle" extra whose "type" is 3 or 2 and whose "data" is the
                    // matching model; any other type does nothing on click.
                    if (advertising.getType()==0) {
                        //跳转到webview
                        CommonUtils.jumpWebView(advertising.getLink(), mContext);
                    } else if (advertising.getType() == 1) {
                        Intent intent = new Intent(mContext, CommonSecondActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        bundle.putSerializable("data", advertising.getPlaneAAAModel());
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                    }else if(advertising.getType()==2){
                        Intent intent = new Intent(mContext, CommonSecondActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", advertising.getGetSaleGoodsModel());
                        bundle.putInt("type", 2);
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            imageList.add(image);
            //根据广告图的数量创建点
            ImageView point = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;// 设置右间距
            point.setLayoutParams(params);
            // Every dot uses the same image; the enabled flag set below is what differs between
            // the selected dot and the rest.
            point.setBackgroundResource(R.mipmap.point_unfocused);
            if(i==0){//默认第一个点被选中
                point.setEnabled(true);
            }else{
                point.setEnabled(false);
            }
            pointGroup.addView(point);
        }
        //一两张广告时每张再建一份图片，无限轮播相邻的页才不会共用一个ImageView
        for (int i = 0; advertisingList.size() < 3 && imageList.size() < 4; i++) {
            final ImageView shown = imageList.get(i);
            ImageView copy = new ImageView(mContext);
            copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(mContext).load(Config.HOST + advertisingList.get(i % advertisingList.size()).getImg())
                    .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(copy);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy forwards the click to the view at its index, which with one ad may
                    // itself be a copy, so the click ends at the original view's listener.
                    shown.performClick();
                }
            });
            imageList.add(copy);
        }
        // The adapter's count is Integer.MAX_VALUE and the pager starts at item 0, so pages run
        // forward from the first ad.
        adViewPager.setAdapter(new MyPagerAdapter());
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Example: with two ads and four views, page 5 maps to dot 1.
                    position = position % advertisingList.size();
                    // Relies on pointGroup holding one dot per ad, in ad order, starting at child
                    // 0.
                    pointGroup.getChildAt(position).setEnabled(true);
                    pointGroup.getChildAt(lastPosition).setEnabled(false);
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        //图片轮播
        isRunning = true;
        //3s钟之后执行
        if(advertisingList.size()>1) {//图片数量大于1时才切换
            // With one ad no timer runs, but the pager can still be swiped by hand.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
        //离开窗口（页面关闭）时停止轮播，回到窗口时再开始
        adViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!isRunning && advertisingList.size() > 1) {
                    isRunning = true;
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                isRunning = false;
                // Removing the pending message 0 ends the chain, since only handleMessage reposts
                // it.
                handler.removeMessages(0);
            }
        });

    }
    /**
     * Serves the same few views for an unbounded number of pages, reattaching each view wherever
     * it is needed.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Gives an effectively unbounded count so swiping forward never reaches an end;
            // instantiateItem reduces each position to a view index.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: four views and position 9 give index 1.
            position = position % imageList.size();
            //防止position为负数的情况
            if(position < 0){
                position = position + imageList.size();
            }

            ImageView view = imageList.get(position);
            ViewParent vp =view.getParent();
            // A view may still sit in the container from an earlier page because destroyItem never
            // removes it, so it is detached before being added again.
            if(vp!=null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
    /** 定时切换到下一页 */
    private Handler handler = new Handler(){
        // Each run moves forward one page and, while isRunning holds, schedules the next run three
        // seconds later.
        @Override
        public void handleMessage(Message msg) {
            //让Viewpager切换到下一页
            adViewPager.setCurrentItem(adViewPager.getCurrentItem() + 1);

            if(isRunning){
                //延时发送空消息
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };
}
