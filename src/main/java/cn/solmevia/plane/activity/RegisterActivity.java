/*
 * First registration step: collects an optional avatar, a phone number and a user name, then
 * passes them on to SetPwdActivity. Tapping the avatar opens the system picker; onActivityResult
 * shows the chosen image and keeps it as a data URI in mBitmapStr. next validates the phone and
 * the name, then sends all three values in a "bundle" extra.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.utils.BitmapUtils;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

/**
 * 注册第一步: 头像(可选)、手机号、用户名, 密码在 SetPwdActivity 中设置
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request code for the image picker; onActivityResult acts only on this code with RESULT_OK.
	 */
	private static final int PICKED_PIC = 4;

	private ImageView iv_head;
	private EditText et_phone;
	private EditText et_user_name;
	private Button btn_next;

	/** 头像的 data URI, 未选择时为 null */
	private String mBitmapStr;

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_register);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void setAttribute()
	{
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("注册");
	}

	@Override
	protected void addListener()
	{
		iv_head.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_head:
				// 打开图库
				Intent picsIntent = new Intent(Intent.ACTION_GET_CONTENT);
				picsIntent.addCategory(Intent.CATEGORY_OPENABLE);
				picsIntent.setType("image/*");
				// The picked image comes back through onActivityResult, not here.
				startActivityForResult(picsIntent, PICKED_PIC);
				break;
			case R.id.btn_next:
				next();
				break;
		}
	}

	private void next()
	{
		String phone = et_phone.getText().toString().trim();
		String userName = et_user_name.getText().toString().trim();
		// Checks run in this order and only the first failure is shown: empty phone, bad phone
		// format (CommonUtils.isTel), empty user name.
		if (TextUtils.isEmpty(phone))
		{
			PromptManager.showToast(this, "请输入手机号码");
		} else if (!CommonUtils.isTel(phone))
		{
			PromptManager.showToast(this, "请输入正确格式的手机号码");
		} else if (TextUtils.isEmpty(userName))
		{
			PromptManager.showToast(this, "请输入用户名");
		} else
		{
			Intent intent = new Intent(this, SetPwdActivity.class);
			Bundle bundle = new Bundle();
			// "imgStr" is null when no avatar was picked or decoding failed.
			bundle.putString("imgStr", mBitmapStr);
			bundle.putString("phone", phone);
			bundle.putString("userName", userName);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == PICKED_PIC && resultCode == RESULT_OK)
		{
			// A null bitmap leaves both the shown avatar and mBitmapStr unchanged.
			Bitmap bitmap = BitmapUtils.getBitmapFromIntent(this, data, 100);
			if (bitmap != null)
			{
				iv_head.setImageBitmap(bitmap);
				// Prefixes the Base64 text with a PNG data-URI header, so one string carries both
				// the type and the bytes.
				mBitmapStr = "data:image/png;base64," + BitmapUtils.bitmapToBase64(bitmap);
			}
		}
		// The base class still gets every result, after this one is handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
