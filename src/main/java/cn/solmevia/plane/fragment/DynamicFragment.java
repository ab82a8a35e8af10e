/*
 * Shows a pull-to-refresh feed of user posts with an advertising pager above it, and lets the user
 * delete a post, reply to a post or a reply, and see like counts change. Feed pages and posted
 * replies both come back through onGetDataByServer, which dispatches on the result type: a
 * WrapExtraBeanAndList page is merged into mDatas, and an InteractionChildReply is prepended to
 * the matching post's replies. mDatas is the one list the adapter reads, so each change is
 * followed by notifyDataSetChanged. Like events arrive over EventBus, so the register call in
 * onCreate must stay paired with the unregister in onDestroy.
 */
package cn.solmevia.plane.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterInteractive_T;
import cn.solmevia.plane.bean.BusUserLike;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetUserCommentsModel;
import cn.solmevia.plane.bean.InteractionChildReply;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.OnDeleteDynamic;
import cn.solmevia.plane.utils.AdvertisingUtil;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.ActionSheet;
import cn.solmevia.plane.widget.PublishContentDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements ICommonCallBack
{
    /**
     * Backing list handed to the adapter by reference; additions and removals here show up after
     * notifyDataSetChanged.
     */
    private LinkedList<GetUserCommentsModel> mDatas;
    private AdapterInteractive_T mAdapter;

    /**
     * Stays true until the first non-empty page is merged; while it is true, a full pull-down page
     * also advances mPage.
     */
    private boolean isFirstLoading = true;

    private ViewPager mViewPager;

    private LinearLayout pointGroup;
    private RelativeLayout rl_auto_page;

    public static DynamicFragment newInstance()
    {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DynamicFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering is what lets onEventMainThread receive like events; onDestroy undoes it so
        // the event bus stops holding this fragment.
        EventBus.getDefault().register(this);
        if (getArguments() != null)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dynamic, container, false);
    }

    @Override
    protected void findView()
    {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.lv_listview);

        mViewPager = (ViewPager) getView().findViewById(R.id.inside_vp);
        pointGroup = (LinearLayout) getView().findViewById(R.id.point_group);
        rl_auto_page = (RelativeLayout) getView().findViewById(R.id.rl_auto_page);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initVariable()
    {
        mDatas = new LinkedList<>();
        // The adapter is built on the same list instance so later edits to mDatas reach it, and it
        // must exist before implementationAction attaches its callbacks.
        mAdapter = new AdapterInteractive_T(mDatas, mContext);

        implementationAction();
    }

    private void implementationAction()
    {
        mAdapter.setmCommentUser(new AdapterInteractive_T.OnCommentUser()
        {
            @Override
            public void commentUser(int interId, String toUserId)
            {
                // Replying needs a login because commentSb sends the global user's rand id as the
                // sender; when checkIsLogin returns false no dialog opens.
                if (CommonUtils.checkIsLogin(mContext))
                {
                    startCommentSb(interId, toUserId);
                }
            }
        });
        mAdapter.setDeleteDynamic(new OnDeleteDynamic()
        {
            @Override
            public void deleteDynamic(int interId)
            {
                // A delete request from the adapter goes through a confirmation sheet first rather
                // than straight to the server.
                deleteEngine(interId);
            }
        });
    }

    private void deleteEngine(final int id)
    {
        ((FragmentActivity) mContext).setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(mContext, ((FragmentActivity) mContext).getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除动态")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener()
                {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel)
                    {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index)
                    {
                        actionSheet.dismiss();
                        delete(id);
                    }
                })
                .show();
    }

    private void delete(final int id)
    {
        PromptManager.showProgressDialog(mContext);
        // Uses its own callback instead of this, so the result skips onGetDataByServer's type
        // dispatch; a code of 1 counts as success.
        HttpEngine.getInstance().deleteUserDynamic(id, new ICommonCallBack()
        {
            @Override
            public void onGetDataByServer(Object result)
            {
                StringBean stringBean = (StringBean) result;
                ExtraBean extraBean = stringBean.getExtraBean();
                if (extraBean.code == 1)
                {
                    PromptManager.showToast(mContext, "删除成功");
                    // The post is removed locally only on success, so after a failed delete it
                    // stays in the list.
                    refreshUI(id);
                } else
                {
                    PromptManager.showToast(mContext, "删除失败，请稍后重试");
                }
            }
        });
    }

    private void refreshUI(int id)
    {
        // Removes the first post with this id; returning right after remove keeps the for-each
        // from going on over a changed LinkedList, which would throw
        // ConcurrentModificationException.
        for (GetUserCommentsModel bean : mDatas)
        {
            if (bean.getId() == id)
            {
                mDatas.remove(bean);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void startCommentSb(final int commentId, final String userRandId)
    {
        // The title is "回复", a space, the target's name and a colon; if no name is found it reads
        // "回复 :".
        PublishContentDialog dialog = new PublishContentDialog(mContext, "回复" + " " + getUserNameById(commentId, userRandId) + ":");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new PublishContentDialog.OnDialogResultListener()
        {
            @Override
            public void onResultAction(Dialog dialog, String content)
            {
                dialog.dismiss();
                commentSb(content, commentId, userRandId);
            }
        });
        dialog.show();
    }

    /**
     * 评论别人
     */
    private void commentSb(String comment, int commentId, String userRandId)
    {
        // The bundle carries the post id, the sender and receiver rand ids and the text; since
        // this is the callback, the result comes back as an InteractionChildReply in
        // onGetDataByServer.
        Bundle bundle = new Bundle();
        bundle.putInt("id", commentId);
        bundle.putString("userFromRandId", GlobalParams.mGlobalUser.getRandId());
        bundle.putString("userToRandId", userRandId);
        bundle.putString("body", comment);
        PromptManager.showProgressDialog(mContext);
        HttpEngine.getInstance().commentInterSb(bundle, this);
    }

    private String getUserNameById(int interId, String toUserRandId)
    {
        // The empty string is returned when neither pass finds the target.
        String userTo = "";
        // The first pass matches any post written by the target, whatever interId is, and returns
        // that post's user name.
        for (GetUserCommentsModel bean : mDatas)
        {
            if (bean.getUserRandId().equals(toUserRandId))
            {
                userTo = bean.getUserName();
                return userTo;
            }
        }

        // The second pass looks only at replies under post interId and takes the first reply where
        // the target is the sender (userFrom) or the receiver (userTo).
        for (GetUserCommentsModel bean : mDatas)
        {
            if (bean.getId() == interId)
            {
                List<UserCommentReplyModel> replyList = bean.getReplys();
                for (UserCommentReplyModel replys : replyList)
                {
                    if (replys.getUserFromRandId().equals(toUserRandId))
                    {
                        userTo = replys.getUserFrom();
                        return userTo;
                    } else if (replys.getUserToRandId().equals(toUserRandId))
                    {
                        userTo = replys.getUserTo();
                        return userTo;
                    }
                }
            }
        }
        return userTo;
    }

    private void initPagerAdapter()
    {
        AdvertisingUtil au = new AdvertisingUtil(mContext, mViewPager);
        au.showAdertising(rl_auto_page, pointGroup, "动态");
    }

    // UpData UI
    @Override
    protected void setAttribute()
    {
        mListView.setAdapter(mAdapter);
        initPagerAdapter();
    }

    @Override
    protected void setListener()
    {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down always restarts at page 1 with isPullDown true, so the result is
                // merged as a refresh.
                getComments(false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up asks for mPage, which only onGetDataByServer advances, and only after a
                // full page.
                getComments(false, false, mPage, mPageSize);
            }
        });
    }

    // lazy Load Views data
    @Override
    protected void loadData()
    {
        // The first load is the same page 1 pull-down request as a manual pull, apart from the
        // dialog flag.
        getComments(true, true, 1, mPageSize);
    }

    public void getComments(boolean isShowDialog, boolean isPullDown, int page, int pageSize)
    {
        // With no network no request is sent, but onRefreshComplete still runs so the pull
        // indicator stops spinning.
        if (!CommonUtils.isNetworkConnected(mContext))
        {
            PromptManager.showToast(mContext, "请检查网络后重试");
            mListView.onRefreshComplete();
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putBoolean("isPullDown", isPullDown);
            HttpEngine.getInstance().getInteractive(bundle, this);
        }
    }

    /**
     * EventBus 回调方法
     */
    public void onEventMainThread(Object eventbus)
    {
        // EventBus calls this on the main thread for each posted event; only BusUserLike is
        // handled, moving the first matching post's good count by one, e.g. 5 becomes 4 on a
        // cancelled like and 6 on a like.
        if (eventbus instanceof BusUserLike)
        {
            BusUserLike busUserLike = (BusUserLike) eventbus;
            for (GetUserCommentsModel bean : mDatas)
            {
                if (busUserLike.id == bean.getId())
                {
                    if (busUserLike.isCancelLike)
                    {
                        bean.setGood(bean.getGood() - 1);
                    } else
                    {
                        bean.setGood(bean.getGood() + 1);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onGetDataByServer(Object result)
    {
        // Runs before any branching, for reply results too, so the pull indicator always stops.
        mListView.onRefreshComplete();
        // This fragment is the callback for both feed pages and posted replies, so the result type
        // picks the branch.
        if (result instanceof WrapExtraBeanAndList)
        {
            WrapExtraBeanAndList wrap = (WrapExtraBeanAndList) result;
            ExtraBean extraBean = wrap.getExtraBean();
            if (extraBean.code == 1)
            {
                List datas = wrap.getDatas();
                // An empty page leaves the list, mPage and isFirstLoading unchanged.
                if (datas.size() == 0)
                {
                    PromptManager.showToast(mContext, "暂无评论");
                } else
                {
                    // The callback has no request context, so it picks the merge direction from
                    // extraBean.isPullDown, the same flag name put into the request bundle.
                    if (extraBean.isPullDown)
                    {
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // Example: with mPageSize 10, a first pull-down that returns 10 posts
                        // raises mPage by one so the next pull-up fetches the following page;
                        // later pull-downs never change mPage.
                        if (isFirstLoading && datas.size() >= mPageSize)
                        {
                            mPage++;
                        }
                    } else
                    {
                        // A full pull-up page raises mPage; a short page leaves it, so the next
                        // pull-up requests the same page again.
                        CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (datas.size() == 0)
                        {
                            PromptManager.showToast(mContext, "暂无评论");
                            return;
                        } else if (datas.size() >= mPageSize)
                        {
                            mPage++;
                        }
                    }
                    isFirstLoading = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else
            {
                // For any code other than 1 the server's info text is shown and the list is left
                // as it was.
                PromptManager.showToast(mContext, extraBean.info);
            }
        } else
        {
            if (result instanceof InteractionChildReply)
            {
                InteractionChildReply reply = (InteractionChildReply) result;
                ExtraBean extraBean = reply.getExtraBean();
                // The info text is shown whether or not the reply succeeded.
                PromptManager.showToast(mContext, extraBean.info);
                if (extraBean.code == 1)
                {
                    for (int i = 0; i < mDatas.size(); i++)
                    {
                        if (mDatas.get(i).getId() == reply.getId())
                        {
                            // Copies the reply's fields into a reply model and inserts it at index
                            // 0 of each post whose id matches, so the newest reply is listed
                            // first.
                            UserCommentReplyModel replyModel = new UserCommentReplyModel();
                            replyModel.setUserFrom(reply.getUserFrom());
                            replyModel.setUserTo(reply.getUserTo());
                            replyModel.setUserFromRandId(reply.getUserFromRandId());
                            replyModel.setUserToRandId(reply.getUserToRandId());
                            replyModel.setTime(reply.getTime());
                            replyModel.setUserFromImg(reply.getUserFromImg());
                            replyModel.setUserToImg(reply.getUserToImg());
                            replyModel.setBody(reply.getBody());

                            List<UserCommentReplyModel> replySubList = mDatas.get(i).getReplys();
                            replySubList.add(0, replyModel);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
