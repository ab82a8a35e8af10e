/*
 * Shows a four-page first-run introduction, each page a centred text label. On the last page a
 * button marks the guide as seen and opens the main screen.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.utils.SharePrefrenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次使用时的引导页
 */
public class GuideActivity extends BaseActivity
{
	private static final String[] PAGES = {"私人飞机租赁", "驾照培训", "飞机销售", "高端航空装备"};

	private ViewPager vp_guide;
	/** 立即体验, 只在最后一页显示 */
	private Button btn_experience;
	private List<View> mViews;

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_experience = (Button) findViewById(R.id.btn_experience);
	}

	@Override
	protected void initVariable()
	{
		// Each page view is built once and reused; the pager adapter adds and removes these same
		// objects.
		mViews = new ArrayList<View>();
		for (String page : PAGES)
		{
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(24);
			tv.setText(page);
			mViews.add(tv);
		}
	}

	@Override
	protected void setAttribute()
	{
		vp_guide.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// Adds the prebuilt view and returns it as the page key. That is why
				// isViewFromObject can compare by identity and destroyItem can remove the object
				// directly.
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void addListener()
	{
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// The last index is size - 1, which is 3 for the four pages; any other page hides
				// the button.
				btn_experience.setVisibility(position == mViews.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_experience.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 引导只出现一次
				SharePrefrenceUtil.getInstance().setIsFirstUser(false);
				// finish is called after starting MainActivity so that Back does not return to the
				// guide.
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
