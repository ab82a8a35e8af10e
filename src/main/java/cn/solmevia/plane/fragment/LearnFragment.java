/*
 * Builds the learn-to-fly screen: an advertising pager, three entries that open other activities,
 * and a preview card showing the first brother interaction. loadData and pull-to-refresh both call
 * getBrotherInteractive, which asks HttpEngine for page 1 with page size 1 and passes this
 * fragment as the callback. The reply arrives in onGetDataByServer, which stops the refresh
 * spinner, shows or hides the card, and hands the first GetWTFCommentsModel to updateUI to fill
 * the avatar, text, images and first reply. Image taps and the remaining-comments link open
 * preview and comment activities.
 */
package cn.solmevia.plane.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.InstructionActivity;
import cn.solmevia.plane.activity.LearnPlaneActivity;
import cn.solmevia.plane.activity.MemberMienActivity;
import cn.solmevia.plane.activity.MoreCommentActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetWTFCommentsModel;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.AdvertisingUtil;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.customgridview.CustomImageView;
import cn.solmevia.plane.widget.customgridview.Image;
import cn.solmevia.plane.widget.customgridview.NineGridlayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LearnFragment extends BaseFragment implements
		View.OnClickListener,ICommonCallBack {

	private ViewPager mViewPager;
	private TextView tv_brother,tv_want_learn,tv_introduction;
	private LinearLayout pointGroup;
	private RelativeLayout rl_auto_page;
	private RoundedImageView iv_photo,iv_reply_user_head;
	private PullToRefreshScrollView pull_scroll_view;
	private NineGridlayout nineGridlayout;
	private CustomImageView customImageView;
	/**
	 * Card that wraps the first interaction; it is hidden when the server returns an empty list or
	 * a result that is not a WrapExtraBeanAndList, and tapping it opens the member page just as
	 * tv_brother does.
	 */
	private LinearLayout ll_content;

	private TextView tv_name, tv_time, tv_content,tv_reply_name,tv_reply_time,tv_reply_content,tv_has_comment_num,tv_coment_num,tv_like_num;
	private LinearLayout ll_child_comments,ll_view_more;
	/**
	 * Comment last handed to updateUI by onGetDataByServer; it stays null until a reply with code
	 * 1 and at least one item arrives.
	 */
	private GetWTFCommentsModel model;
	private View view_divider;

	@Override
	protected void findView() {
		// Every lookup goes through getView(), so this only works after onCreateView has returned
		// the fragment_learn layout; before that getView() returns null.
		View parentView = getView();
		tv_coment_num = (TextView) parentView.findViewById(R.id.tv_coment_num);
		iv_reply_user_head = (RoundedImageView) parentView.findViewById(R.id.iv_reply_user_head);
		tv_reply_name = (TextView) parentView.findViewById(R.id.tv_reply_name);
		tv_reply_time = (TextView) parentView.findViewById(R.id.tv_reply_time);
		tv_reply_content = (TextView) parentView.findViewById(R.id.tv_reply_content);
		view_divider = parentView.findViewById(R.id.view_divider);
		ll_view_more = (LinearLayout) parentView.findViewById(R.id.ll_view_more);
		tv_has_comment_num = (TextView) parentView.findViewById(R.id.tv_has_comment_num);
		iv_photo = (RoundedImageView) parentView.findViewById(R.id.iv_photo);
		tv_name = (TextView) parentView.findViewById(R.id.tv_name);
		tv_time = (TextView) parentView.findViewById(R.id.tv_time);
		tv_content = (TextView) parentView.findViewById(R.id.tv_content);
		nineGridlayout = (NineGridlayout) parentView.findViewById(R.id.gv_imgs);
		customImageView = (CustomImageView) parentView.findViewById(R.id.iv_oneimage);
		ll_child_comments = (LinearLayout) parentView.findViewById(R.id.ll_child_comment);

		tv_want_learn = (TextView) parentView.findViewById(R.id.tv_want_learn);
		tv_brother = (TextView) parentView.findViewById(R.id.tv_brother);
		mViewPager = (ViewPager) parentView.findViewById(R.id.inside_vp);
		tv_introduction = (TextView) parentView.findViewById(R.id.tv_introduction);
		ll_content = (LinearLayout) parentView.findViewById(R.id.ll_content);
		tv_like_num = (TextView) parentView.findViewById(R.id.tv_like_num);
		pull_scroll_view = (PullToRefreshScrollView) parentView.findViewById(R.id.pull_scroll_view);
		pointGroup = (LinearLayout) getView().findViewById(R.id.point_group);
		rl_auto_page = (RelativeLayout) getView().findViewById(R.id.rl_auto_page);
	}

	public static LearnFragment newInstance(Object param) {
		LearnFragment fragment = new LearnFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public LearnFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_learn, container, false);
	}

	@Override
	protected void setAttribute() {
		initPagerAdapter();

	}

	private void initPagerAdapter() {
		// AdvertisingUtil is given mViewPager here and rl_auto_page with pointGroup below, so all
		// three must already be bound by findView.
		AdvertisingUtil advertisingUtil = new AdvertisingUtil(mContext, mViewPager);
		advertisingUtil.showAdertising(rl_auto_page, pointGroup, "学飞行");
	}

	@Override
	protected void setListener() {
		tv_brother.setOnClickListener(this);
		tv_want_learn.setOnClickListener(this);
		tv_introduction.setOnClickListener(this);
		// A pull requests the same single first item as loadData, and the result redraws the card
		// in place rather than adding to it.
		pull_scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getBrotherInteractive(false, true, 1, 1);
			}
		});
		ll_content.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Page 1 with size 1 is enough because only the first returned comment is ever displayed.
		getBrotherInteractive(false, true, 1, 1);
	}

	

	/**
	 * 获取兄弟互动数据
	 */
	private void getBrotherInteractive(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {

		//判断网络
		if (!CommonUtils.isNetworkConnected(mContext)) {
			// With no connection, no request is sent and onGetDataByServer never runs, so the
			// refresh must be completed here or the pull-to-refresh header would stay in its
			// refreshing state.
			PromptManager.showToast(mContext, "请连接网络后再试");
			pull_scroll_view.onRefreshComplete();
			return;
		}
		// page, pageSize and isPullDown go to HttpEngine in a Bundle, and the answer comes back
		// through this fragment's onGetDataByServer.
		Bundle param = new Bundle();
		param.putInt("page", page);
		param.putInt("pageSize", pageSize);
		param.putBoolean("isPullDown", isPullDown);
		HttpEngine.getInstance().getBrotherComments(param, this);
	}

	@Override
	public void onClick(View v) {
		// ll_content and tv_brother lead to the same member page; ids that are not listed do
		// nothing.
		switch (v.getId()) {
		case R.id.ll_content:
			clickBrother();
			break;
		case R.id.tv_introduction:
			entryIntroduction();
			break;
		case R.id.tv_want_learn:
			clickLearn();
			break;
		case R.id.tv_brother:
			clickBrother();
			break;
		}
	}



	/**
	 * 点击规章制度，进入条约页面
	 */
	private void entryIntroduction() {
		Intent mIntent = new Intent(mContext, InstructionActivity.class);
		mIntent.putExtra("isOrder",false);
		mContext.startActivity(mIntent);
	}

	/**
	 * 点击兄弟风采，跳转页面
	 */
	private void clickBrother() {
		Intent mIntent = new Intent(getActivity(), MemberMienActivity.class);
		getActivity().startActivity(mIntent);
	}

	/**
	 * 点击我要学习，跳转学飞行页面
	 */
	private void clickLearn() {
		Intent mIntent = new Intent(getActivity(), LearnPlaneActivity.class);
		getActivity().startActivity(mIntent);

	}

	@Override
	public void onGetDataByServer(Object data) {
		// Called first so the spinner stops whatever the result type or code.
		pull_scroll_view.onRefreshComplete();
		//获取到数据
		if(data instanceof WrapExtraBeanAndList){
			WrapExtraBeanAndList wrapBean = (WrapExtraBeanAndList) data;
			ExtraBean extraBean = wrapBean.getExtraBean();
			// Only code 1 updates the card. Any other code leaves the card as it was, whereas a
			// result that is not a WrapExtraBeanAndList hides it.
			if (extraBean.code == 1) {
				List datas = wrapBean.getDatas();
				// An empty list hides the card and returns before model is assigned, so the
				// previous model value is kept.
				if(datas.size()==0){
					ll_content.setVisibility(View.GONE);
					return;
				}else{
					ll_content.setVisibility(View.VISIBLE);
				}
				//获取兄弟们互动第一条数据
				model = (GetWTFCommentsModel) datas.get(0);
				updateUI(model);
			}
		}else{
			ll_content.setVisibility(View.GONE);
		}
	}

	private void updateUI(final GetWTFCommentsModel model) {

		// Each image path from the model is prefixed with Config.IMG_HOST. The avatar is resized
		// to 120 by 120 pixels and shows a light grey placeholder while it loads.
		String userUrl = Config.IMG_HOST + model.getUserImg();
		Picasso.with(mContext)
				.load(userUrl)
				.resize(120,120)
				.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
				 .into(iv_photo);
		tv_name.setText(model.getUserName());
		tv_time.setText(model.getCreatedAt());
		tv_content.setText(model.getBody());
		final String[] imgs = model.getImgs();
		// The image layout is chosen by count: none hides both views, one uses customImageView
		// through handleOneImage, and two or more use the nine-grid. Each branch sets both
		// visibilities because the same views are reused on every refresh.
		if(imgs.length==0){
			nineGridlayout.setVisibility(View.GONE);
			customImageView.setVisibility(View.GONE);
		}else if(imgs.length==1){
			nineGridlayout.setVisibility(View.GONE);
			customImageView.setVisibility(View.VISIBLE);

			String tmpUrl = Config.IMG_HOST + imgs[0];
			final Image image = new Image(tmpUrl,250,250);
			handleOneImage(customImageView,image);
		}else{
			nineGridlayout.setVisibility(View.VISIBLE);
			customImageView.setVisibility(View.GONE);

			List<Image> itemList = new ArrayList<Image>();
			// For example, imgs of length 3 yields three Image entries, each made of IMG_HOST plus
			// its path and all sized 250 by 250.
			for(int i=0;i<imgs.length;i++){
				String tmpPic = Config.IMG_HOST + imgs[i];
				Image image = new Image(tmpPic,250,250);
				itemList.add(image);
			}

			// The listener is set before setImagesData. On a tap it rebuilds network PhotoModels
			// from every entry in imgs, so the preview receives all images plus the tapped
			// position.
			nineGridlayout.setmListener(new NineGridlayout.OnImageViewClickListener() {
				@Override
				public void clickImage(int position, String url) {

					//传递数据到大图页面进行放大预览
					ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();

					for(int i=0;i<imgs.length;i++){
						String tmpPicUrl = Config.IMG_HOST + imgs[i];
						// This local model shadows the method's model parameter inside the loop.
						PhotoModel model = new PhotoModel(tmpPicUrl);
						model.setNetWorkImg(true);
						photos.add(model);
					}

					entryImgViewPager(photos,position);
				}
			});

			nineGridlayout.setImagesData(itemList);
		}
		// The count shown is the number of replies inside this model, not a separate server total.
		tv_coment_num.setText(model.getReplys().size()+"");
		tv_like_num.setText(model.getGood()+"");
		final List<UserCommentReplyModel> replys = model.getReplys();
		// Zero replies hide the reply block, and one reply shows it without the divider or
		// view-more row. More than one shows the first reply plus a link for the rest; with 4
		// replies the link reads 查看剩余3条评论.
		if(replys.size()==0){
			ll_child_comments.setVisibility(View.GONE);
		}else if(replys.size()==1){
			ll_child_comments.setVisibility(View.VISIBLE);
			view_divider.setVisibility(View.GONE);
			ll_view_more.setVisibility(View.GONE);
			UserCommentReplyModel replyModel = replys.get(0);

			String tmpUrl = Config.IMG_HOST + replyModel.getUserFromImg();
			Picasso.with(mContext)
					.load(tmpUrl)
					.resize(100,100)
					.centerCrop()
					.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
					.into(iv_reply_user_head);

			tv_reply_name.setText(replyModel.getUserFrom());
			// The L suffix makes the product long, so a value such as 1,500,000,000 becomes
			// 1,500,000,000,000 without int overflow before CommonUtils.getFormatTime formats it.
			long tmpTime = replyModel.getTime()*1000L;
			tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));

			// Reply text is built as 回复, then the recipient name, a colon and the body.
			tv_reply_content.setText("回复"+replyModel.getUserTo()+":"+replyModel.getBody());

		}else{
			ll_child_comments.setVisibility(View.VISIBLE);
			view_divider.setVisibility(View.VISIBLE);
			ll_view_more.setVisibility(View.VISIBLE);
			UserCommentReplyModel replyModel = replys.get(0);
			String tmpUrl = Config.IMG_HOST + replyModel.getUserFromImg();
			Picasso.with(mContext).load(tmpUrl).resize(100,100).centerCrop()
					.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(iv_reply_user_head);
			tv_reply_name.setText(replyModel.getUserFrom());
			long tmpTime = replyModel.getTime()*1000L;
			tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
			tv_reply_content.setText("回复"+replyModel.getUserTo()+":"+replyModel.getBody());
			// replys.size()-1 counts the replies that are not rendered, since only the first one
			// is drawn above.
			tv_has_comment_num.setText("查看剩余"+(replys.size()-1)+"条评论");
			// The listener captures the model passed to updateUI, so it opens the comment that was
			// on screen when the link was set up.
			tv_has_comment_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					entryMoreActivity(model);
				}
			});
		}

	}

	/**
	 * 进入更多评论页面
	 * 
	 * @param wtfCommentsModel
	 */
	private void entryMoreActivity(GetWTFCommentsModel wtfCommentsModel) {
		// MoreCommentActivity receives a Bundle under the extra key bundle that holds the type
		// BROTHER_COMMENT and the whole model, which is why GetWTFCommentsModel has to be
		// Serializable.
		Intent mIntent = new Intent(mContext, MoreCommentActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("type", EnumComment.BROTHER_COMMENT);
		mBundle.putSerializable("data", wtfCommentsModel);
		mIntent.putExtra("bundle", mBundle);
		mContext.startActivity(mIntent);
	}

	private void handleOneImage(CustomImageView viewHolder, final Image image) {
		// The layout params are overwritten to 250 by 250 pixels, matching the size given to the
		// Image in updateUI. The view must already carry layout params from its layout, or
		// getLayoutParams returns null.
		ViewGroup.LayoutParams layoutparams = viewHolder.getLayoutParams();
		layoutparams.height = 250;
		layoutparams.width = 250;
		viewHolder.setLayoutParams(layoutparams);
		viewHolder.setClickable(true);
		viewHolder.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.setImageUrl(image.getUrl());
		// A tap opens the preview with a one-element list starting at position 0.
		viewHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				PhotoModel model = new PhotoModel(image.getUrl());
				model.setNetWorkImg(true);
				photos.add(model);
				entryImgViewPager(photos, 0);
			}
		});
	}


	/**
	 * 进入预览大图
	 *
	 * @param datas
	 * @param position
	 */
	private void entryImgViewPager(ArrayList<PhotoModel> datas, int position) {
		// The preview reads the list under photos and the start index under position from the
		// intent extras, so every PhotoModel must be Serializable.
		Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("photos", datas);
		args.putInt("position", position);
		intent.putExtras(args);
		mContext.startActivity(intent);
	}
}
