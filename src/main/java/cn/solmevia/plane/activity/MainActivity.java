/*
 * Runs the app's main screen: a top bar, a content area and five bottom tabs whose fragments are
 * created on first use and swapped in the R.id.middle_content container by hiding and showing
 * them. A touch on a tab calls switchFragment, which calls linkageBackground to restyle the tabs
 * and top bar, then hides every fragment and adds or shows the chosen one, while mCurrentIndex
 * records the active tab for later calls. The header reads the shared GlobalParams user and
 * location, and a draggable floating button offers two call numbers. The city picker's result is
 * passed on to the rent fragment, and EventBus "refresh" strings reload the dynamic fragment.
 * Pressing back twice within two seconds opens a dialog to exit or move to the background.
 */
package cn.solmevia.plane.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.fragment.BuyFragment_T;
import cn.solmevia.plane.fragment.DynamicFragment;
import cn.solmevia.plane.fragment.EquipFragment;
import cn.solmevia.plane.fragment.LearnFragment;
import cn.solmevia.plane.fragment.RentFragment;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.DensityUtil;
import cn.solmevia.plane.utils.PromptManager;

import com.baidu.mapapi.model.LatLng;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity{
    private RoundedImageView iv_user_head;
    /**
     * Set in onStart from whether GlobalParams.mGlobalUser exists; linkageBackground reads it to
     * choose between the head picture and iv_top_right on the dynamic tab.
     */
    private boolean isShowUserHeadPic = false;
    private TextView tv_search, tv_title;
    private TextView tv_dynamic, tv_rent, tv_learn, tv_buy, tv_equipment;
    private LinearLayout ll_dynamic, ll_rent, ll_learn, ll_buy, ll_equipment;
    private ImageView iv_dynamic, iv_rent, iv_learn, iv_buy, iv_equipment;
    /**
     * Set by FloatTouchListener: false on finger down, true once any move event arrives; the click
     * listener on iv_float_call reads it so that ending a drag does not open the call dialog.
     */
    private boolean isMove;
    private Button btn_city_location;
    private ImageView iv_top_location;

    private ImageView iv_float_call, iv_top_right, topbar_left_btn;

    /**
     * Tab indexes; they are also positions in topTitles and the three bottom view arrays, so their
     * order must match the order used in initVariable.
     */
    private static final int FRAGMENT_DYNAMIC = 0;
    private static final int FRAGMENT_RENT_PLANE = 1;
    private static final int FRAGMENT_LEARN_PLANE = 2;
    private static final int FRAGMENT_BUY_PLANE = 3;
    private static final int FRAGMENT_MATERIAL = 4;
    private String[] topTitles;

    private LinearLayout[] ll_bottoms;
    private TextView[] tv_bottoms;
    private ImageView[] iv_bottoms;
    private int mCurrentIndex = 0;    // 当前选择的Fragment位置


    /**
     * Request code for CityActivity; onActivityResult also needs result code 5 before it reads the
     * city.
     */
    private static final int GETCITY_REQUESTCODE = 5;

    private DynamicFragment mDynamicFragment;   //动态
    private RentFragment mRentFragment; //租飞机
    private LearnFragment mLearnFragment;  // 学飞行
    private BuyFragment_T mBuyFragment;  // 买飞机
    private EquipFragment mEquipFragment;   //航空装备

    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
     * first press always show it.
     */
    private long exitTime = 0l;


    @Override
    protected void initVariable() {
        // The arrays take the view references held right now, so initLayoutAndView must already
        // have found the views, or addListener and linkageBackground would meet null entries.
        topTitles = new String[] {"动态", "租飞机", "学飞行", "买飞机", "航空装备"};
        ll_bottoms = new LinearLayout[]{ll_dynamic, ll_rent, ll_learn, ll_buy, ll_equipment};
        tv_bottoms = new TextView[]{tv_dynamic, tv_rent, tv_learn, tv_buy, tv_equipment};
        iv_bottoms = new ImageView[]{iv_dynamic, iv_rent, iv_learn, iv_buy, iv_equipment};
        // Pairs with the unregister in onDestroy; it lets onEventMainThread receive posted
        // strings.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only the dynamic tab shows user controls, so on other tabs just the flag changes and
        // linkageBackground applies it on the next switch back.
        if(GlobalParams.mGlobalUser != null){
            isShowUserHeadPic = true;
            if(mCurrentIndex == FRAGMENT_DYNAMIC){
                iv_user_head.setVisibility(View.VISIBLE);
                iv_top_right.setVisibility(View.GONE);
                String url = GlobalParams.mGlobalUser.getHeadImg();
                // Picasso loads the picture asynchronously, shows the light grey placeholder until
                // then, and scales the result to 120 by 120 pixels.
                Picasso.with(this).load(url)
                        .resize(120, 120)
                        .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                        .into(iv_user_head);
            }
        }else{
            isShowUserHeadPic = false;
            if(mCurrentIndex == FRAGMENT_DYNAMIC){
                iv_user_head.setVisibility(View.GONE);
                iv_top_right.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setAttribute() {
        setDefaultStatus();
        if(!TextUtils.isEmpty(GlobalParams.mCurrentLocation)){
            btn_city_location.setText(GlobalParams.mCurrentLocation);
        }else{
            btn_city_location.setText("失败");
        }
    }

    /**
     * 将主页面设为默认状态
     */
    private void setDefaultStatus() {
        // Adds the first fragment directly instead of calling switchFragment, because
        // mCurrentIndex already starts at FRAGMENT_DYNAMIC and switchFragment ignores a request
        // for the current index.
        mDynamicFragment = DynamicFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.middle_content, mDynamicFragment);
        transaction.commit();
        linkageBackground(FRAGMENT_DYNAMIC);
    }

    @Override
    protected void addListener() {
        // 底部 tab 监听
        for (int i=0; i<ll_bottoms.length; i++) {
            // Each listener keeps its own index, which is the tab's position in ll_bottoms and so
            // matches the FRAGMENT_ constants.
            ll_bottoms[i].setOnTouchListener(new MyTouchListener(i));
        }
        // 底部浮动的 call 监听
        iv_float_call.setOnTouchListener(new FloatTouchListener());
        // The drag listener returns false, so taps still reach this click listener, and isMove
        // tells a plain tap from the end of a drag.
        iv_float_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMove) {
                    showCallPhoneDialog();
                }
            }
        });

        // The logged-out icon and the head picture open the same screen; linkageBackground and
        // onStart keep only one of them visible.
        iv_top_right.setOnClickListener(new EntryPersonInfoClickListener());
        iv_user_head.setOnClickListener(new EntryPersonInfoClickListener());

        // 顶部城市选择按钮 事件
        btn_city_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CityActivity.class);
                startActivityForResult(intent, GETCITY_REQUESTCODE);
            }
        });

        // 顶部小箭头事件
        iv_top_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MapRentActivity.class);
                startActivity(intent);
            }
        });

        // 搜索框的事件
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the rent fragment has been created; its current type is
                // passed on so the search screen starts in the same category as the list.
                if(mRentFragment != null){
                    int type = mRentFragment.getType();
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    intent.putExtra("isRent", true);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }

            }
        });
        // 跳转到用户反馈 activity
        topbar_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonUtils.checkIsLogin decides whether to go on; the feedback screen opens
                // only when it returns true.
                if (CommonUtils.checkIsLogin(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, InputCommentActivity.class);
                    intent.putExtra("type", EnumComment.USER_COMMENT);
                    startActivity(intent);
                }
            }
        });
    }


    // 在这里获取区域选择的城市
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs the matching request code, result code 5 and non-null data; the extras carry the
        // city name and a double array of coordinates.
        if(requestCode == GETCITY_REQUESTCODE && resultCode == 5 && data != null){
            String city = data.getStringExtra("cityStr");
            btn_city_location.setText(city);
            double[] res = data.getDoubleArrayExtra("city");
            // Index 0 is read as latitude and index 1 as longitude, the LatLng constructor order,
            // so the array must hold at least two values.
            LatLng latLng = new LatLng(res[0], res[1]);
            if(mRentFragment != null){
                // Only a rent fragment that already exists is moved; if that tab was never opened,
                // only the button text changes.
                mRentFragment.changeLat(latLng);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 显示拨号对话框
    private void showCallPhoneDialog() {
        // The dialog lists these two numbers, and the item listener below maps which 0 to the
        // first and any other index to the second, so both must stay in step.
        String[] numbers= new String[]{ "10000000001", "10000000002"};
        new AlertDialog.Builder(this)
                .setTitle("拨打飞机租赁电话")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(numbers, 0,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // ACTION_CALL dials at once rather than opening the dialer, which
                                // Android allows only with the CALL_PHONE permission.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + (which == 0 ? "10000000001" : "10000000002")));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    // 切换 Fragment
    private void switchFragment(int mIndex) {
        // Touching the active tab again does nothing, so no duplicate fragment is added.
        if (mIndex != mCurrentIndex) {
            linkageBackground(mIndex);  // 联动底部tab的状态
            // Hiding runs in its own committed transaction before the add or show below, so the
            // previous tab does not stay visible under the new one.
            hideAllFragments();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Each case creates its fragment on the first visit and adds it to the container;
            // later visits only show the instance kept in the field, so its state lasts across tab
            // changes.
            switch (mIndex) {
                case FRAGMENT_DYNAMIC: // 动态 Fragment

                    if (mDynamicFragment == null){
                        mDynamicFragment = DynamicFragment.newInstance();
                        transaction.add(R.id.middle_content, mDynamicFragment);
                    } else {
                        transaction.show(mDynamicFragment);
                    }

                    break;

                case FRAGMENT_RENT_PLANE:  // 租飞机
                    if (mRentFragment == null) {
                        mRentFragment = RentFragment.newInstance("", "");
                        transaction.add(R.id.middle_content, mRentFragment);
                    } else {
                        transaction.show(mRentFragment);
                    }
                    break;
                case FRAGMENT_LEARN_PLANE: //学飞行
                    if (mLearnFragment == null) {
                        mLearnFragment = LearnFragment.newInstance(null);
                        transaction.add(R.id.middle_content, mLearnFragment);
                    } else {
                        transaction.show(mLearnFragment);
                    }
                    break;
                case FRAGMENT_BUY_PLANE: // 买飞机
                    if (mBuyFragment == null) {
                        mBuyFragment = BuyFragment_T.newInstance(null);
                        transaction.add(R.id.middle_content, mBuyFragment);
                    } else {
                        transaction.show(mBuyFragment);
                    }
                    break;
                case FRAGMENT_MATERIAL:  // 航空装备
                    if (mEquipFragment == null) {
                        mEquipFragment = EquipFragment.newInstance("", "");
                        transaction.add(R.id.middle_content, mEquipFragment);
                    } else {
                        transaction.show(mEquipFragment);
                    }
                    break;
            }

            // Set before commit, so later calls such as onStart see the new tab at once.
            mCurrentIndex = mIndex;
            transaction.commit();
        }
    }


    /**
     * 隐藏所有的 Fragment
     */
    private void hideAllFragments() {
        // Only fragments already created are hidden; a null field means that tab was never opened.
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        if (mDynamicFragment != null) transaction.hide(mDynamicFragment);
        if (mRentFragment != null) transaction.hide(mRentFragment);
        if (mLearnFragment != null) transaction.hide(mLearnFragment);
        if (mBuyFragment != null) transaction.hide(mBuyFragment);
        if (mEquipFragment != null) transaction.hide(mEquipFragment);
        transaction.commit();
    }

    // 点击切换fragment时 改变底部 Tab 样式
    private void linkageBackground(int mIndex) {
        // Clears the selected state of every tab, then marks only mIndex, so selector drawables
        // show a single active tab.
        for(int i=0; i<ll_bottoms.length; i++) {
            iv_bottoms[i].setSelected(false);
            tv_bottoms[i].setSelected(false);
        }
        iv_bottoms[mIndex].setSelected(true);
        tv_bottoms[mIndex].setSelected(true);

        // 标题改变要动态设置
        if(mIndex== FRAGMENT_RENT_PLANE){
            // The rent tab shows the city button and search box in place of a title.
            tv_title.setVisibility(View.GONE);
        }else{
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(topTitles[mIndex]);
        }


        // 切换到动态 fragment 的时候，设置头像为可见
        if(isShowUserHeadPic){
            // Reached only when onStart found a user; the picture is reloaded on each switch, and
            // a null URL skips the load but still sets visibility.
            if(GlobalParams.mGlobalUser.getHeadImg() != null){
                Picasso.with(this).load(GlobalParams.mGlobalUser.getHeadImg())
                        .resize(120, 120).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                        .into(iv_user_head);
            }
            iv_user_head.setVisibility(mIndex == FRAGMENT_DYNAMIC ? View.VISIBLE : View.GONE);
        }else{
            // Without a user, the dynamic tab shows iv_top_right in place of the head picture.
            iv_top_right.setVisibility(mIndex == FRAGMENT_DYNAMIC ? View.VISIBLE : View.GONE);
        }

        // 只有切换到租飞机时才显示箭头、城市按钮和搜索框
        if(mIndex == FRAGMENT_RENT_PLANE){
            iv_top_location.setVisibility(View.VISIBLE);
            btn_city_location.setVisibility(View.VISIBLE);
            tv_search.setVisibility(View.VISIBLE);
        }else{
            iv_top_location.setVisibility(View.GONE);
            tv_search.setVisibility(View.GONE);
            btn_city_location.setVisibility(View.GONE);
        }

        // The floating call button and the feedback button belong to the dynamic tab only.
        if(mIndex != FRAGMENT_DYNAMIC){
            iv_float_call.setVisibility(View.GONE);
            topbar_left_btn.setVisibility(View.GONE);
        }else{
            iv_float_call.setVisibility(View.VISIBLE);
            topbar_left_btn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initLayoutAndView() {
        // The layout must be set first, or the findViewById calls below find no views.
        setContentView(R.layout.activity_main);
        iv_top_location = (ImageView) findViewById(R.id.iv_top_location);
        iv_user_head = (RoundedImageView)findViewById(R.id.iv_photo);
        tv_search = (TextView)findViewById(R.id.tv_search);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_top_right = (ImageView)findViewById(R.id.iv_top_right);
        iv_float_call = (ImageView)findViewById(R.id.iv_float_call);
        ll_dynamic = (LinearLayout)findViewById(R.id.ll_dynamic);
        ll_rent = (LinearLayout)findViewById(R.id.ll_rent);
        ll_learn = (LinearLayout)findViewById(R.id.ll_learn);
        ll_buy = (LinearLayout)findViewById(R.id.ll_buy);
        ll_equipment = (LinearLayout)findViewById(R.id.ll_equipment);

        iv_dynamic = (ImageView)findViewById(R.id.iv_dynamic);
        iv_rent = (ImageView)findViewById(R.id.iv_rent_plane);
        iv_learn = (ImageView)findViewById(R.id.iv_learn_plane);
        iv_buy = (ImageView)findViewById(R.id.iv_buy_plane);
        iv_equipment = (ImageView)findViewById(R.id.iv_equipment);

        tv_dynamic = (TextView)findViewById(R.id.tv_dynamic);
        tv_rent = (TextView)findViewById(R.id.tv_rent_plane);
        tv_learn = (TextView)findViewById(R.id.tv_learn_plane);
        tv_buy = (TextView)findViewById(R.id.tv_buy_plane);
        tv_equipment = (TextView)findViewById(R.id.tv_equipment);

        btn_city_location = (Button)findViewById(R.id.main_top_spinner);

        topbar_left_btn = (ImageView)findViewById(R.id.topbar_left_btn);
        tv_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void back(View view) {
        // 返回键由 onKeyDown 处理
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at time t shows the toast and stores t; a press at t+1500 ms gives
        // 1500, not over 2000, so the exit dialog opens; a press at t+2500 shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                PromptManager.showToast(this, "再按一次...");
                exitTime = System.currentTimeMillis();
            }else {
                showExitDialog();
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 退出或者后台
    private void showExitDialog() {
        new AlertDialog.Builder(this).setTitle("提示")
                .setPositiveButton("后台运行", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Starting the home screen moves this task to the background without
                        // finishing the activity.
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                    }
                }).setNegativeButton("退出程序", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish is followed by killing the process and System.exit, so the process ends
                // and static values such as those in GlobalParams go with it.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).show();
    }


    // 底部tab切换事件
    private class MyTouchListener implements View.OnTouchListener {
        private int mIndex;

        public MyTouchListener(int index){
            mIndex = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The switch happens on finger down, not on release, and returning true consumes the
            // whole gesture.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                switchFragment(mIndex);
            }
            return true;
        }
    }


    // 底部浮动按钮的拖动事件
    private class FloatTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the previous event; each move measures its offset from them,
         * so the offset covers only the time since the last event, not since the drag began.
         */
        int lastX, lastY;

        // 浮动按钮可移动的范围
        int screenWidth = CommonUtils.getScreenWidth(MainActivity.this);
        /**
         * The bottom limit leaves 55 dp, turned into pixels, above the screen edge; both limits
         * are read once, when the listener is created.
         */
        int screenHeight = CommonUtils.getScreenHeight(MainActivity.this) - DensityUtil.dip2px(MainActivity.this, 55);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    isMove = true;
                    //当前手指距离改变的值
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    //得到原始view上下左右四边的距离
                    int left = iv_float_call.getLeft() + dx;
                    int top = iv_float_call.getTop() + dy;
                    int right = iv_float_call.getRight() + dx;
                    int bottom = iv_float_call.getBottom() + dy;

                    //判断是否超出边界
                    if (left < 0) {
                        // Example: a 100-pixel wide button dragged to left -10 gets left 0 and
                        // right 100, so its width stays the same; each edge is clamped this way.
                        left = 0;
                        right = left + iv_float_call.getWidth();
                    }

                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - iv_float_call.getWidth();
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + iv_float_call.getHeight();
                    }

                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - iv_float_call.getHeight();
                    }
                    // The stored point is the real finger position even when the view was clamped,
                    // so the next offset is measured from the finger.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    //重新改变的view的位置
                    iv_float_call.layout(left, top, right, bottom);
                    break;
            }
            // Returning false lets the view's own handling run, which delivers the click to the
            // listener set in addListener.
            return false;
        }

    }


    /**
     * Shared by iv_top_right and iv_user_head; both open PersonActivity.
     */
    private class EntryPersonInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, PersonActivity.class);
            startActivity(intent);
        }
    }


    /**
     * EventBus calls methods of this name on the main thread for posted String events; only the
     * text "refresh" reloads comments, and only once the dynamic fragment exists.
     */
    public void onEventMainThread(String msg){
        if(msg.equals("refresh")){
            if(mDynamicFragment != null){
                mDynamicFragment.getComments(false, true,1, 10);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Matches the register call in initVariable, so the bus stops calling this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        if(mEquipFragment != null){

        }
        // 清空广告列表
        GlobalParams.advertisings.clear();
        super.onDestroy();
    }
}
