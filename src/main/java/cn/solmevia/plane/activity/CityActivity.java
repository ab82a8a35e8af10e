/*
 * Lets the user pick a city from a locally stored list, filtering it live while they type, and
 * returns the choice to the caller. initVariable loads city names and their pinyin from DbUtils as
 * two parallel lists. Each text change rebuilds the adapter's backing list from those lists, and a
 * tap returns the chosen name with its coordinates under result code 5.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择, 返回 resultCode 5: "cityStr" 城市名, "city" {lat, lng}
 */
public class CityActivity extends BaseActivity
{
	private EditText et_city;
	private ListView lv_city;

	/** queryAllCity 与 queryCityPingyin 按同一顺序返回 */
	private List<String> mCities;
	private List<String> mPinyins;
	/**
	 * Backing list of mAdapter. filter changes it in place, so it must stay the same list object
	 * the adapter was built with.
	 */
	private List<String> mDatas;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_city);
		et_city = (EditText) findViewById(R.id.et_city);
		lv_city = (ListView) findViewById(R.id.lv_city);
	}

	@Override
	protected void initVariable()
	{
		mCities = DbUtils.queryAllCity();
		mPinyins = DbUtils.queryCityPingyin();
		mDatas = new ArrayList<String>(mCities);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDatas);
	}

	@Override
	protected void setAttribute()
	{
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("选择城市");
		lv_city.setAdapter(mAdapter);
	}

	@Override
	protected void addListener()
	{
		et_city.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				filter(s.toString().trim().toLowerCase());
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the filtered list, so after typing it maps to the city that is
				// shown, not to mCities.
				String city = mDatas.get(position);
				Intent data = new Intent();
				data.putExtra("cityStr", city);
				data.putExtra("city", DbUtils.queryCityLatLng(city));
				setResult(5, data);
				finish();
			}
		});
	}

	/** 按城市名或拼音过滤 */
	private void filter(String key)
	{
		mDatas.clear();
		for (int i = 0; i < mCities.size(); i++)
		{
			// Index i pairs a name with its pinyin, so both lists must have equal length. Names
			// are matched as typed and pinyin case-insensitively. An empty key matches every entry
			// and restores the full list.
			if (mCities.get(i).contains(key) || mPinyins.get(i).toLowerCase().contains(key))
				mDatas.add(mCities.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}
}
