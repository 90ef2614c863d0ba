/*
 * Shows one topic fetched by the id in the launching intent: its title, text (cut to 200
 * characters until expanded), praise and comment counts, a horizontal strip of images, and two
 * tabs of image-list fragments, with a sliding side menu. The flow starts in initIntent, which
 * reads the id and registers callbacks. initView wires the clicks, and initData requests the
 * detail. Each request is tagged with a REQ code: onStart builds that code's parameters, onSuccess
 * and onError act on the same code, and a detail success calls showQuestion. Broadcasts arriving
 * in onReceiver are re-posted to the handler, so handleMessage does all the view changes they
 * cause. The question, questionId, praiseQuestionId and imageHost fields carry state from the
 * clicks and responses to later parameter building, sharing and image loading.
 */
package com.dalbero.app.ui.main.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.ah;
import com.ab.f.f;
import com.ab.f.r;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.me.FragmentMeCollection;
import com.dalbero.app.ui.main.me.FragmentMeDetailQuestion;
import com.dalbero.app.ui.main.pub.DetailImageActivity;
import com.dalbero.app.ui.main.pub.SendActivity;
import com.dalbero.app.ui.main.search.FragmentSearchResult;
import com.dalbero.app.ui.main.search.SearchActivity;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu.OnOpenListener;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, network callback and receiver callback; setCallbacks in
 * initIntent hands this same instance over for the last two roles.
 */
public class DetailShowImageActivity extends KLBaseSwipeBackActivity implements OnClickListener,ExNetIble, ExReceiverIble{
	/**String : TAG*/
	public static final String TAG = DetailShowImageActivity.class.getSimpleName();
	
	/** String : Action - 用户有警告 */
	public static final String ACTION_USER_HAS_WARN = TAG + "receive_user_has_warn";
	
	/** String : Action - 用户警告解除 */
	public static final String ACTION_USER_CLEAR_WARN = TAG + "receive_user_clear_warn";
	
	
	/** String : intent传值字符串*/
	public static final String INTENT_ID = TAG + "intent_id";
	
	/** String : action - 刷新数据 */
	public static final String ACTION_GET_DETAIL = TAG + "receive_get_detail";
	
	/** Int : 网络请求 - 问题详情 */
	private static final int REQ_TOPIC_DETAIL = 0x00;
	
	/** Int : 网络请求 - 赞 */
	private static final int REQ_PRAISE_TOPIC = 0x01;
	
	/** Int : 网络请求 - 关注 */
	private static final int REQ_CONCERN_ADD = 0x02;
	
	/** Int : 网络请求 - 取消关注 */
	private static final int REQ_CONCERN_CANCEL = 0x03;
	
	/** Int : 网络请求 - 判断操作权限 */
	private static final int REQ_CHECK_OPERATION = 0x04;
	
	/** Int : 网络请求 -  收藏 */
	private static final int REQ_COLLECT_ADD = 0x05;
	
	/** Int : 网络请求 - 取消收藏  */
	private static final int REQ_COLLECT_CANCEL = 0x06;
	
	/** Int : 网络请求 - 加入黑名单*/
	private static final int REQ_BLACKLIST_ADD = 0x0C;
	
	/** Int : 网络请求 - 屏蔽话题 */
	private static final int REQ_FORBID_TOPIC = 0x0D;
	
	/** Int : 网络请求 - 获取分享内容 */
	private static final int REQ_SHARE_CONTENT = 0x0E;
	/** Int : Handler - 刷新 */
	private static final int MSG_REFRESH_DETAIL = 0x3E9;
	
	/** Int : Handler - 刷新评论个数 */
	private static final int MSG_REFRESH_COMMENT_NUM = 0x3ED;
	
	/** Int : Handler - 显示警告 */
	private static final int MSG_SHOW_WARN = 0x3EE;
	
	/** Int : Handler - 隐藏警告*/
	private static final int MSG_HIDE_WARN = 0x3EF;
	
	/** String : Action - 刷新评论个数 */
	public static final String ACTION_REFRESH_COMMENT_NUM = TAG + "receive_refresh_question_item_comment_num";
	
	/** String : 刷新的ID */
	public static final String BUNDLE_REFRESH_QUESTION_ID = TAG + "bundle_refresh_question_id";
	
	/** TextView : 小喇叭*/
	@ViewInject(R.id.pub_tv_warn)
	private TextView warnText;
	
	/** KLTittleBar : 标题栏*/
	@ViewInject(R.id.pub_tb_title)
	private KLTittleBar titleBar;
	
	/** TextView : 我*/
	@ViewInject(R.id.asid_tv_me)
	private TextView meText;
	
	/** TextView : 秀*/
	@ViewInject(R.id.asid_tv_show)
	private TextView showText;
	
	/** ScrollView : ScrollView*/
	@ViewInject(R.id.asid_sl_content)
	private ScrollView contentScroll;
	
	/** LinearLayout : 内容布局*/
	@ViewInject(R.id.asid_ll_content)
	private LinearLayout contentLayout;
	
	/** TextView : 标题*/
	@ViewInject(R.id.asid_tv_title)
	private TextView titleText;
	
	/** TextView : 户主标识*/
	@ViewInject(R.id.asid_tv_mgr)
	private TextView mgrText;
	
	/** TextView : 参与人数*/
	@ViewInject(R.id.asid_tv_join_sum)
	private TextView joinSumText;
	
	/** TextView : 时间描述*/
	@ViewInject(R.id.asid_tv_time)
	private TextView timeText;
	
	/** TextView : 内容*/
	@ViewInject(R.id.asid_tv_main_content)
	private TextView mainContentText;
	
	/** TextView : 更多 */
	@ViewInject(R.id.asid_tv_more)
	private TextView moreText;
	
	/** TextView : 赞*/
	@ViewInject(R.id.asid_tv_zan)
	private TextView zanText;
	
	/** TextView : 分享*/
	@ViewInject(R.id.asid_tv_share)
	private TextView shareText;
	
	/** LinearLayout : 评论区域*/
	@ViewInject(R.id.asid_ll_show_comment)
	private LinearLayout showCommentLayout;
	
	/** HorizontalScrollView : 图片横向滚动*/
	@ViewInject(R.id.iaql_hsl_images)
	private HorizontalScrollView imagesScroll;
	
	/** LinearLayout : 图片容器*/
	@ViewInject(R.id.iaql_ll_question_images)
	private LinearLayout questionImagesLayout;
	
	/** TextView : 最热*/
	@ViewInject(R.id.asid_tv_hot)
	private TextView hotText;
	
	/** TextView : 最新	 */
	@ViewInject(R.id.asid_tv_new)
	private TextView newText;
	
	/** View : 最热下划线*/
	@ViewInject(R.id.asid_v_line_hot)
	private View hotLine;
	
	/** View : 最新下划线*/
	@ViewInject(R.id.asid_v_line_new)
	private View newLine;
	
	/** LinearLayout : 刷新容器*/
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    
    /** RelativeLayout : 加载容器*/
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    
    /** RelativeLayout : 加载失败容器*/
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    
    /** RelativeLayout : 无网络*/
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    
    /** RelativeLayout : 无数据容器*/
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    
    /** RelativeLayout : 初始化显示*/
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    
    /** TextView : 加载失败描述*/
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    
    /** TextView : wifi失败描述*/
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    
    /** TextView : 无数据描述*/
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    
    /** TextView : 首次进入显示*/
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    
	/** SlidingMenu*/
	private SlidingMenu slidingMenu;
	/** NetQuestion : 问题*/
	private NetQuestion question;
	
	/** KLBaseFragment : 当前Fragment*/
	private KLBaseFragment currentFragment;
	
	/** Map<String,KLBaseFragment> : Map*/
	private Map<String, KLBaseFragment> fragmentMap;
	
	/**bitmaps*/
	
	List<Bitmap> imageBitmaps;
	/**boolean : 请求成功*/
	private boolean isLoaded;
	
	/**String : 问题ID*/
	private String questionId;
	
	/**图片主机地址*/
	String imageHost;
	/**String : 点赞ID*/
	private String praiseQuestionId;
	
	/**String : 问题标题*/
	private String questionTitle;
	
	/**int : tab 类型*/
	private int tabType;
	
	/**boolean : 内容加载完整*/
	private boolean isContentExpanded;
	
	/**
	 * Supplies the layout whose views the ViewInject fields above refer to.
	 */
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_show_image_detail;
	}
	
	@Override
	protected void initIntent()
	{
		// Registers this activity for both callback roles, so request results reach
		// onStart/onSuccess/onError and subscribed broadcasts reach onReceiver.
		setCallbacks(this,this);
		Intent intent = getIntent();
		if (intent != null)
		{
			// Without the extra, questionId stays null, and the detail, collection and forbid
			// parameters are built with a null id.
			if (intent.hasExtra(INTENT_ID))
			{
				questionId = intent.getStringExtra(INTENT_ID);
			}
		}
	}
	
	@Override
	protected void initView()
	{
		// The side menu is attached to this activity with the left-menu layout; its open and
		// scroll callbacks are left empty.
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(activity,0);
		slidingMenu.setMenu(R.layout.activity_main_left);
		slidingMenu.setOnOpenListener(new OnOpenListener()
		{
			@Override
			public void onScroll()
			{
			
			}
			
			@Override
			public void onOpen()
			{
			
			}
			
		});
		
		
		titleBar.setTitleText(Ex.Android(context).string(R.string.layout_title_show_image_detail), true);
		// Paint.setFlags replaces the whole flag set, so the "more" text is drawn with only the
		// underline flag.
		moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The title bar's extra button and title route into onClick, where their ids open the
		// search page and scroll to the top.
		titleBar.getExt().setOnClickListener(this);
		titleBar.getTitle().setOnClickListener(this);
		hotText.setOnClickListener(this);
		newText.setOnClickListener(this);
		meText.setOnClickListener(this);
		showText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		mgrText.setOnClickListener(this);
		zanText.setOnClickListener(this);
		moreText.setOnClickListener(this);
		// The four state-layout texts act as buttons: three retry through initData and the "not
		// found" one closes the activity.
		findNotText.setOnClickListener(this);
		wifiNotText.setOnClickListener(this);
		initNotText.setOnClickListener(this);
		loadNotText.setOnClickListener(this);
		
	}
	
	/**
	 * Runs at start and again on every retry click, so the warning banner is re-evaluated from the
	 * two application flags each time before the detail is requested again.
	 */
	@Override
	protected void initData()
	{
		if(KLApplication.getInstance().mIsWarnNotice || KLApplication.getInstance().mIsWarnReceive)
		{
			warnText.setVisibility(View.VISIBLE);
		}else
		{
			warnText.setVisibility(View.GONE);
		}
		requestDetail();
		
	}
	
	/**
	 * Every action listed here has a branch in onReceiver; an action dropped from this list never
	 * reaches it.
	 */
	@Override
	protected String[] getReceiverActions()
	{
		return new String[] { ACTION_USER_CLEAR_WARN, ACTION_USER_HAS_WARN,ACTION_GET_DETAIL,ACTION_REFRESH_COMMENT_NUM };
	}
	
	@Override
	protected void handleMessage(int what,Message msg)
	{
		switch (what)
		{
			case MSG_REFRESH_COMMENT_NUM:
				// The bundle is the broadcast's extras, forwarded unchanged by onReceiver.
				Bundle b = (Bundle) msg.obj;
				if (b != null)
				{
					String refreshId = b.getString(BUNDLE_REFRESH_QUESTION_ID);
					if (!Ex.String().isEmpty(refreshId))
					{
						// The count is bumped only when the broadcast id matches the topic on
						// screen, with no re-fetch; for example, commentCount 4 becomes 5 and "5"
						// is shown.
						if (question != null && question.id.equals(refreshId))
						{
							question.commentCount++;
							joinSumText.setText("" + question.commentCount);
						}
					}
				}
				break;
			case MSG_REFRESH_DETAIL:
				// This is the same request as requestDetail; its success runs showQuestion again,
				// which keeps the expansion state and does not re-add images already shown.
				request("http://app.community.example/cy/getTopicDetail.do", REQ_TOPIC_DETAIL, false, 0x67,false);
				break;
			case MSG_SHOW_WARN:
				warnText.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_WARN:
				warnText.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		// Recycles the bitmaps that showImages collected as each image finished loading.
		super.onDestroy();
		//回收图片资源
		ClickFilter.getInstance().recycleBitmaps(imageBitmaps);
	}
	
	@Override
	public void onClick(View v)
	{
		// Rapid repeat clicks only show a tip and return before any branch runs.
		if (ClickFilter.getInstance().isFastClick())
        {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }else
        {
	        f.f(activity);
	        switch (v.getId())
	        {
		        case R.id.pub_tv_title: // 滑动顶部
			        scrollToTop();
			        break;
		        case R.id.pub_tv_ext: // 搜索页面
		        	Bundle b = new Bundle();
		        	b.putInt(SearchActivity.EXTRA_RESULT_TAB_TYPE, 2);
			        // Opens the search page with result tab type 2.
			        Ex.Activity(activity).a(SearchActivity.class,b);
			        break;
		        case R.id.asid_tv_mgr://户主操作
		        	// The owner action needs a login, and the topic's own author is refused. For
		        	// anyone else the permission check runs, and its success opens the operation
		        	// dialog.
		        	if(!KLApplication.isLogin())
		        	{
		        		KLApplication.toLogin(activity, TAG);
		        		return ;
		        	}
		        	if(question != null)
		        	{
		        		if(KLApplication.getInstance().uid.equals(question.uid))
		        		{
		        			ae.a(activity, R.string.content_tip_not_oper_slef_question);
		        			return ;
		        		}else
		        		{
		        			request("http://app.community.example/cy/check.do",REQ_CHECK_OPERATION,false,0x67,false);
		        		}
		        	}
		        	break;
		        case R.id.asid_tv_more:
		        	// Shows the full text and sets the flag, so a later showQuestion from a
		        	// refresh does not truncate it again.
		        	moreText.setVisibility(View.GONE);
		        	mainContentText.setText(question.content);
		        	isContentExpanded = true;
		        	break;
		        case R.id.asid_tv_zan:
		        	if(question != null)
		        	{
		        		// The id is stored in a field because onStart builds the praise parameters
		        		// later from praiseQuestionId, not from the click.
		        		praiseQuestionId = question.id;
		        		request("http://app.community.example/cy/praiseTopic.do", REQ_PRAISE_TOPIC, false, 0x67,false);
		        		
		        	}
		        	break;
		        case R.id.asid_tv_share:
		        	if(question != null)
		        		request("http://app.community.example/share/getShareContent.do",REQ_SHARE_CONTENT,false,0x67,false);
		        	break;
		        case R.id.asid_tv_new:
		        	// Tab 1 is the newest list and tab 2 the hottest; re-clicking the current tab
		        	// does nothing, so a fragment is never shown over itself.
		        	if(tabType != 1)
		        	{
		        		tabType = 1;
		        		showFragment(tabType);
						updateTabColors(tabType);
		        	}
		        	break;
		        case R.id.asid_tv_hot:
		        	if(tabType != 2)
		        	{
		        		tabType = 2;
		        		showFragment(tabType);
		        		updateTabColors(tabType);
		        	}
		        	break;
		        case R.id.asid_tv_me: // 个人中心侧滑菜单
					// The back key also closes this menu first; see dispatchKeyEvent.
					slidingMenu.toggle();
					break;
		        case R.id.asid_tv_show:
		        	// Posting needs a login; SendActivity gets type 2 and the topic id.
		        	if(!KLApplication.isLogin())
		        	{
		        		KLApplication.toLogin(activity,DetailShowImageActivity.TAG);
		        		return ;
		        	}
		        	if(question != null)
		        	{
		        		Bundle b1 = new Bundle();
		        		b1.putInt(SendActivity.EXTRA_TYPE,2);
		        		b1.putString(SendActivity.EXTRA_ID, question.id);
		        		Ex.Activity(activity).a(SendActivity.class, b1);
		        	}
		        	break;
		        case R.id.pub_tv_init_not:
		        case R.id.pub_tv_wifi_not:
		        case R.id.pub_tv_load_not:
		        	// Retry re-runs initData, which re-evaluates the warning banner and requests
		        	// the detail again.
		        	initData();
					break;
		        case R.id.pub_tv_find_not:
		        	activity.finish();
		        	break;
		        // The wod_ ids belong to the operation dialog items, which reach this method
		        // because onSuccess sets this activity as the dialog's listener.
		        case R.id.wod_tv_collection:	//收藏
					if(questionId != null)
					{
						// The item label decides the direction: the label set in onSuccess is the
						// plain "collect" text only when the topic was not collected yet, so a
						// match means add and anything else means cancel.
						if (((TextView) v).getText().toString().equals(Ex.Android(context).string(R.string.layout_collection)))
						{
							request("http://app.community.example/collection/add.do", REQ_COLLECT_ADD, false, 0x67, false);
						} else  //取消收藏
						{
							request("http://app.community.example/collection/delete.do", REQ_COLLECT_CANCEL, false, 0x67, false);
						}
					}
					break;
		        case R.id.wod_tv_attention://关注
					if(question.uid != null)
					{
						// Uses the same label rule as collection: the plain "attention" text means
						// not yet following, so add, and otherwise cancel.
						if (((TextView) v).getText().toString().equals(Ex.Android(context).string(R.string.layout_attention)))
						{
							request("http://app.community.example/concern/add.do", REQ_CONCERN_ADD, false, 0x67, false);
						} else  //取消关注
						{
							request("http://app.community.example/concern/delete.do",REQ_CONCERN_CANCEL, false, 0x67, false);
						}
					}
		        	break;
		        case R.id.wod_tv_shielding://屏蔽话题
		        	if(questionId != null)
		        		request("http://app.community.example/forbidden/insertForbiddenTopic.do",REQ_FORBID_TOPIC,false,0x67,false);
		        	break;
		        case R.id.wod_tv_join_list://黑名单
		        	if(question.uid != null)
		        		request("http://app.community.example/forbidden/insertForbidden.do",REQ_BLACKLIST_ADD,false,0x67,false);
		        	break;
		        default :
		        	break;
	        }
        }
	}

	

	@Override
    public void onReceiver(Intent intent)
    {
		// Each action is tested separately and handed to the handler, so the view changes run in
		// handleMessage rather than here.
		String action = intent.getAction();
		Bundle b = intent.getExtras();
		if (action.equals(ACTION_USER_HAS_WARN))
		{
			//收到用户警告的消息
		    handler.sendEmptyMessage(MSG_SHOW_WARN);
		}
		if(action.equals(ACTION_USER_CLEAR_WARN))
		{	//收到用户警告被清楚的消息
			handler.sendEmptyMessage(MSG_HIDE_WARN);
		}
		if(action.equals(ACTION_GET_DETAIL))
		{
			handler.sendEmptyMessage(MSG_REFRESH_DETAIL);
		}
		if (action.equals(ACTION_REFRESH_COMMENT_NUM))
		{
			// Only the comment-count action needs data, so it forwards the whole extras bundle as
			// the message object.
			Message msg = handler.obtainMessage();
			msg.what = MSG_REFRESH_COMMENT_NUM;
			msg.obj = b;
			handler.sendMessage(msg);
		}
    }

	
	/**
	 * 返回RequestParams
	 * @return RequestParams
	 */
	@Override
	public Map<String, Object> onStartNetParam(int REQ)
	{
		// Returns null for every request code, while onStart below builds a parameter map for each
		// code.
		return null;
	}
	
	/**
	 * 返回Param
	 * @return Param
	 */
	@Override
	public Map<String, String> onStart(int REQ)
	{
		// The parameters come from fields set before the request: questionId for topic-level
		// calls, praiseQuestionId for praise, and question.uid for user-level calls. An unknown
		// code gets null.
		Map<String, String> r;
		switch (REQ)
		{
			case REQ_TOPIC_DETAIL:
				r = MgrNet.topic().topicDetail(context, questionId);
				break;
			case REQ_PRAISE_TOPIC:
				r = MgrNet.topic().praiseTopic(context, praiseQuestionId);
				break;
			case REQ_CONCERN_ADD:
				r = MgrNet.user().addConcern(context, question.uid);
				break;
			case REQ_CONCERN_CANCEL:
				r = MgrNet.user().deleteConcern(context, question.uid);
				break;
			case REQ_CHECK_OPERATION:
				r = MgrNet.common().checkPermission(context, question.uid, questionId);
				break;
			case REQ_COLLECT_ADD:
				r = MgrNet.user().addCollection(context, questionId,1);
				break;
			case REQ_COLLECT_CANCEL:
				r = MgrNet.user().deleteCollection(context, questionId);
				break;
			case REQ_BLACKLIST_ADD:
				r = MgrNet.user().addForbiddenUser(context, question.uid);
				break;
			case REQ_FORBID_TOPIC:
				r = MgrNet.topic().forbidTopic(context, questionId);
				break;
			case REQ_SHARE_CONTENT:
				r = MgrNet.common().shareContent(context);
				break;
			default :
				r = null ;
				break;
		}
		return r;
	}
	
	
	@Override
	public void onSuccess(int REQ,String result,boolean isRefresh)
	{
		u_2.c(TAG,  " ====> result:{" + result + "}/what:{" + REQ + "}");
        // An empty body only shows a tip, with no state layout and no further handling.
        if (Ex.String().isEmpty(result))
        {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        // A reply that fails to parse or has a non-zero status is logged, and the server message
        // is shown when there is one. Only a failed detail request switches to the "not found"
        // layout; the other failures leave the screen as it was.
        if (net == null || net.status != 0){
			if (net == null)
			{
				u_2.c(TAG,  " ====> 操作失败：net == null");
			} else
			{
				u_2.c(TAG,  " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
			}
			switch (REQ)
			{
				case REQ_TOPIC_DETAIL:
					showStateLayout(findNotLayout);
					break;
				default :
					break;
			}
			return;
		}
        // Any successful reply hides the whole state container, whatever request it answered.
        refreshLayout.setVisibility(View.GONE);
        switch (REQ)
        {
	        case REQ_TOPIC_DETAIL:
	        	// net.data is serialized again with Gson and parsed into the typed detail class.
	        	NetQuestionDetail questionDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionDetail.class);
	        	if(questionDetail != null)
	            {
	            	// imageHost must be set before showQuestion, because showImages and sharing
	            	// build every image address as host plus path.
	            	imageHost = questionDetail.picIp;
	            	question = questionDetail.topic;
	            	showQuestion(question);
	            }
	        	break;
	        case REQ_CHECK_OPERATION:
	        	NetOperMgr netOper = Ex.T().getString2Cls(new Gson().toJson(net.data), NetOperMgr.class);
	        	if(netOper != null)
	        	{
	        		// The dialog gets this activity as its listener. Positions one and three take
	        		// the attention and collection labels, switched to the cancel wording when
	        		// isConcern or isCollected is 1.
	        		KLOperationDialog.getInstance(activity).showDialog().setOnOperationClickListener(this);
	        		String tAttentionString = Ex.Android(context).string(R.string.layout_attention);
					String tCollectionString = Ex.Android(context).string(R.string.layout_collection);
					String attentionString = netOper.isConcern == 1 ? Ex.Android(context).string(R.string.layout_attention_cannel) : tAttentionString;
					String collectionString = netOper.isCollected == 1 ? Ex.Android(context).string(R.string.layout_collection_cannel) :tCollectionString;
					KLOperationDialog.getInstance(activity).setItemTexts(attentionString,null,collectionString,null);
					// When is_master is 2, only the first and third items are shown; otherwise the
					// second, third and fourth are.
					if(question.userInfo.is_master == 2)
					{
						KLOperationDialog.getInstance(activity).setItemsVisible(true,false,true,false);
					}else
					{
						KLOperationDialog.getInstance(activity).setItemsVisible(false,true,true,true);
					}
	        	}
	        	break;
	        case REQ_CONCERN_ADD:	//关注
	        	ae.a(activity, R.string.content_tip_attention_success);
	        	KLOperationDialog.getInstance(activity).close();
	        	break;
	        case REQ_CONCERN_CANCEL:	//取消关注
	        	ae.a(activity, R.string.content_tip_attention_cannel_success);
	        	KLOperationDialog.getInstance(activity).close();
	        	
	        	break;
	        case REQ_BLACKLIST_ADD:	//加入黑名单
	        	ae.a(activity, R.string.content_tip_join_black_list_success);
	        	KLOperationDialog.getInstance(activity).close();
	        	break;
	        case REQ_COLLECT_ADD:	//收藏
	        	ae.a(activity, R.string.content_tip_collection_success);
	        	KLOperationDialog.getInstance(activity).close();
	        	// Tells the collection list to add this topic (type 2, collection flag 3);
	        	// cancelling below sends flag 4 with the remove action.
	        	Bundle cCollectBundle = new Bundle();
	        	cCollectBundle.putString(FragmentMeCollection.BUNDLE_ID,questionId);
	        	cCollectBundle.putInt(FragmentMeCollection.BUNDLE_TYPE,2);
	        	cCollectBundle.putInt(FragmentMeCollection.BUNDLE_TYPE_COLLECTION,3);
	    		Ex.Activity(context).a(FragmentMeCollection.ACTION_ADD_COLLECTION, cCollectBundle);
	        	break;
	        case REQ_COLLECT_CANCEL://取消收藏
	        	ae.a(activity, R.string.content_tip_collection_cannel_success);
	        	KLOperationDialog.getInstance(activity).close();
	        	Bundle cCannelCollectBundle = new Bundle();
	        	cCannelCollectBundle.putString(FragmentMeCollection.BUNDLE_ID,questionId);
	        	cCannelCollectBundle.putInt(FragmentMeCollection.BUNDLE_TYPE,2);
	        	cCannelCollectBundle.putInt(FragmentMeCollection.BUNDLE_TYPE_COLLECTION,4);
	    		Ex.Activity(context).a(FragmentMeCollection.ACTION_REMOVE_COLLECTION, cCannelCollectBundle);
	        	
	        	break;
	        case REQ_SHARE_CONTENT:
	        	// The share text and address depend on question.type. Type 1 uses qContent and
	        	// url2, type 2 uses csContent and url2, and type 3 uses ssContent and url1. Any
	        	// other type keeps both empty.
	        	NetShareList shareList = Ex.T().getString2Cls(new Gson().toJson(net.data),NetShareList.class);
	        	if(shareList != null)
	        	{
	        		if(shareList != null && question != null)
	        		{
	        			NetShare share = shareList.community;
	        			share.dealNull();
	        			String content = "";
	                	String shareUrl = "";
	                	String shareIconUrl = share.pic;
	                	if(question.type == 1)
	                	{
	                		content = share.qContent;
	                		// Placeholders are replaced literally; for example, with id "42" a
	                		// template ending in "[id]" ends in "42".
	                		shareUrl = share.url2.replace("[id]",question.id);
	                	}
	                	if(question.type == 3)
	                	{
	                		content = share.ssContent.replace("[title]",question.title);
	                		shareUrl = share.url1.replace("[id]",question.id);
	                	}
	                	if(question.type == 2)
	                	{
	                		content = share.csContent.replace("[title]",question.title);
	                		shareUrl = share.url2.replace("[id]",question.id);
	                	}
	                	// The default icon from the share data is replaced by the topic's first
	                	// image (host plus path) when the topic has images.
	                	if(!ClickFilter.getInstance().isEmpty(question.pic))
	                	{
	            			shareIconUrl = imageHost + question.pic.get(0) ;
	                	}
	                	// The title falls back to the content, then to an empty string, when the
	                	// earlier value is empty.
	                	String shareTitle = !Ex.String().isEmpty(question.title) ? question.title : !Ex.String().isEmpty(question.content) ? question.content : "";
						ShareUMeng.getInstance(activity).showDefault(content, shareTitle, shareIconUrl, shareUrl);
	        		}
	        	}
	        	break;
	        case REQ_FORBID_TOPIC:	//屏蔽话题
	        	ae.a(activity, R.string.content_tip_cshielding_success);
	        	KLOperationDialog.getInstance(activity).close();
	        	Bundle cRemoveBundle = new Bundle();
	        	// Asks the topic list to drop this topic, then closes the detail page that is now
	        	// hidden.
	        	cRemoveBundle.putString(QuestionActivity.EXTRA_QUESTION_ID,questionId);
	        	Ex.Activity(context).a(QuestionActivity.ACTION_REMOVE_QUESTION,cRemoveBundle);
	        	finish();
	        	break;
	        case REQ_PRAISE_TOPIC:
	        	ae.a(activity, R.string.content_tip_zan_success);
	        	// The new count is read back from the displayed text, not from question.praise.
	        	// For example, "7" becomes 8 on screen while question.praise is raised by one too.
	        	int curZan = Integer.valueOf(zanText.getText().toString());
	        	curZan++;
	        	question.praise++;
	        	zanText.setText(""+curZan);
	        	// One bundle is reused for the three broadcasts, each adding its receiver's key.
	        	// So later broadcasts also carry the earlier keys, all with the same id.
	        	Bundle b = new Bundle();
	        	b.putString(QuestionActivity.EXTRA_REFRESH_QUESTION_ID, questionId);
	        	Ex.Activity(context).a(QuestionActivity.ACTION_REFRESH_ZAN, b);
	        	b.putString(FragmentSearchResult.BUNDLE_REFRESH_QUESTION_ID, questionId);
	        	Ex.Activity(context).a(FragmentSearchResult.ACTION_RECEIVE_REFRESH_QUESTION_ZAN_NUM,b);
	        	b.putString(FragmentMeDetailQuestion.BUNDLE_REFRESH_QUESTION_ID, questionId);
	        	Ex.Activity(context).a(FragmentMeDetailQuestion.ACTION_REFRESH_QUESTION_ZAN,b);
	        	break;
	        	
	        default:
	        	break;
        }
	}
	/**
	 * 网络请求：错误回调
	 */
	@Override
	public void onError(int REQ,int e,String message)
	{
		// State layouts appear only before the first successful load. Code 600 shows "no network"
		// only while no topic is held, and every other code shows "load failed". The error tip is
		// shown in every case.
		if(!isLoaded)
		{
			if(e == 600)
			{
				if(question == null)
				{
					showStateLayout(wifiNotLayout);
				}
				
			}else
			{
				showStateLayout(loadNotLayout);
			}
		}
		u_2.c(TAG, "=e{"+e+"}/mesaage{"+ message+"}/what{"+REQ+"}");
		ae.a(activity, R.string.content_tip_net_error);
	}
	
	/**
	 * Stream responses are not used by this screen, so this callback is empty.
	 */
	@Override
	public void onSuccess(int REQ, InputStream file,HashMap<String, String> piece,boolean isRefresh)
	{
		
	}
	
	/**
	 * 请求详情
	 */
	private void requestDetail()
	{
		// The topic id is not passed here; onStart reads questionId when it builds the
		// REQ_TOPIC_DETAIL parameters.
		request("http://app.community.example/cy/getTopicDetail.do", REQ_TOPIC_DETAIL,false,0x67,false);
	}
	
	/**
	 * 添加Fragment
	 * @param type
	 */
	private void addImageFragment(int type)
	{
		// Creates and caches a fragment for the type key without attaching it, and a type already
		// in the map is skipped. The bundle takes questionTitle, so the title must be stored
		// first, as showQuestion does.
		if (fragmentMap == null) 
        {
        	fragmentMap = new HashMap<String, KLBaseFragment>();
        }
        if (fragmentMap.containsKey("" + type))
        {
        	return;
        }
        FragmentImageList fragment = new FragmentImageList();
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentImageList.BUNDLE_TYPE, type);
        bundle.putString(FragmentImageList.BUNDLE_ID, questionId);
        bundle.putString(FragmentImageList.BUNDLE_TITLE, questionTitle);
        fragment.setArguments(bundle);
        fragmentMap.put("" + type, fragment);
	}
	/**
	 * 设置问题
	 * @param question
	 */
	private void showQuestion(NetQuestion question)
	{
		// A topic without userInfo counts as not found; isLoaded turns true only here and then
		// silences later state layouts in onError.
		if(question != null && question.userInfo != null)
		{
			isLoaded = true;
			showText.setEnabled(true);
			question.dealNull();
			//添加最热和最新Fragment数据
			questionTitle = question.title;
			addImageFragment(1);
			addImageFragment(2);
			
			titleText.setText(question.title);
			joinSumText.setText(""+question.commentCount);
			
			// The comment area opens once, on the first load that has comments, with tab 1
			// (newest) selected; later refreshes leave the chosen tab alone.
			if(question.commentCount > 0 && showCommentLayout.getVisibility() == View.GONE)
			{
				showCommentLayout.setVisibility(View.VISIBLE);
				tabType = 1;
				//默认显示最新
				showFragment(tabType);
				updateTabColors(tabType);
			}
			// createTime is in seconds and is scaled to milliseconds before formatting.
			timeText.setText(ClickFilter.getInstance().formatTime(question.createTime*1000L, "yyyy-MM-dd HH:mm"));
			String content = question.content;
			// Until expanded, text longer than 200 characters is cut. A 350-character text shows
			// its first 200 plus the "more" link, while a 120-character text is shown whole and
			// marked expanded, so later refreshes skip this check.
			if(!isContentExpanded)
			{
				if(content.length() > 200)
				{
					content = content.substring(0, 200);
					moreText.setVisibility(View.VISIBLE);
					isContentExpanded = false;
				}else
				{
					moreText.setVisibility(View.GONE);
					isContentExpanded = true;
				}
			}
			mainContentText.setText(content);
			zanText.setText(""+question.praise);
			// Images are added only when the list is non-empty.
			if(!ClickFilter.getInstance().isEmpty(question.pic))
			{
				showImages(question.pic);
			}
		}else
		{
			if(!isLoaded)
			{
				showStateLayout(findNotLayout);
			}
		}
	}
	
	/**
	 * 显示图片
	 * @param urls
	 */
	private void showImages(List urls)
	{
		// The strip's visibility works as a once-only guard: after the first call it is visible,
		// so refreshes do not add duplicate image views.
		if(urls != null && urls.size() != 0 && imagesScroll.getVisibility() != View.VISIBLE)
		{
			if (imageBitmaps == null) 
	        {
				imageBitmaps = new ArrayList<Bitmap>();
	        }
			imagesScroll.setVisibility(View.VISIBLE);
			if(!ClickFilter.getInstance().isEmpty(urls))
			{
				for (int i = 0; i < urls.size(); i++) {
					View v = LayoutInflater.from(context).inflate(R.layout.item_iaql_images_listview, null);
					String item = (String)urls.get(i);
					ImageView imageView = Ex.Android(context).getViewHolder(v,R.id.iiil_iv_image);
					String requesUrl = ""+imageHost+item;
					u_2.c(TAG, " requesUrl = "+requesUrl+"/item = " +item);
					u_2.c(TAG, " position = " + i);
					AbImageLoader.a(context).a(imageView, requesUrl, 0, 0, new AbImageLoader.a() {
						
						@Override
						public void c(ImageView iv) {
						}
						
						@Override
						public void a(ImageView iv) {}
						
						@Override
						public void b(ImageView iv) {}
						
						@Override
						public void a(ImageView iv, Bitmap bitmap) {
							// The width argument multiplies a 200-based value by the bitmap's
							// width and then divides by its height, so wider images get a wider
							// target.
							Bitmap resizeBitmap = r.a(bitmap, (float)((Ex.T().a(context, 200) * bitmap.getWidth())/bitmap.getHeight()), (float)(int)ah.a(context, 200));
							//添加回收集合中
							imageBitmaps.add(resizeBitmap);
							iv.setImageBitmap(resizeBitmap);
						}
					});
	                 
	                // The tag stores the position, so the click handler knows which image to open
	                // first.
	                v.setTag(R.id.content_view_question_image_item_id,i);
	                v.setOnClickListener(new OnClickListener() {
	                    
	                    @Override
	                    public void onClick(View v)
	                    {
	                        // 点击图片跳转到图片详情
	                        String images = getImageUrlsJoined();
	                        int id = (Integer)v.getTag(R.id.content_view_question_image_item_id);
	                        
	                        Bundle b = new Bundle();
	                        b.putInt(DetailImageActivity.EXTRA_INDEX, id);
	                        b.putString(DetailImageActivity.EXTRA_IMAGE_URL, imageHost);
	                        b.putString(DetailImageActivity.EXTRA_IMAGES, images);
	                        Ex.Activity(activity).b(DetailImageActivity.class, b);
	                    }
	                });
	                questionImagesLayout.addView(v);
				}
			}
		}
	}
	
	/**
	 * Joins the paths with commas and removes the last comma; ["a.jpg","b.jpg"] becomes
	 * "a.jpg,b.jpg", and an empty list returns "".
	 */
	final String getImageUrlsJoined() {
		if (ClickFilter.getInstance().isEmpty(question.pic)) {
            return "";
        }
		StringBuffer sb = new StringBuffer();
		int count = question.pic.size();
		for (int i = 0; i < count; i++) {
            sb.append(question.pic.get(i) + ",");
        }
		String res = sb.toString();
		return res.substring(0, res.length() - 1);
	}
	
	/**
	 * 显示Fragment
	 * @param type
	 */
	private void showFragment(int type)
	{
		// Reuses the cached fragment for the type and creates one only if the map has none, with
		// the same arguments as addImageFragment.
		KLBaseFragment homeToFragment = null;
		if (fragmentMap == null) 
        {
        	fragmentMap = new HashMap<String, KLBaseFragment>();
        }
        if (fragmentMap.containsKey("" + type)) 
        {
        	homeToFragment = fragmentMap.get("" + type);
        }
        if (homeToFragment == null) 
        {
            // 根据用户选择创建不同的Fragment
        	homeToFragment = new FragmentImageList();
        	Bundle b = new Bundle();
        	b.putInt(FragmentImageList.BUNDLE_TYPE, type);
        	b.putString(FragmentImageList.BUNDLE_ID, questionId);
        	b.putString(FragmentImageList.BUNDLE_TITLE, questionTitle);
            
            homeToFragment.setArguments(b);
            fragmentMap.put("" + type,homeToFragment);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An added fragment is only shown while the current one is hidden. A new one is added into
        // the content frame and hides the current one only if there is one.
        // commitAllowingStateLoss lets the commit go through even after state is saved.
        if (homeToFragment.isAdded()) 
        {
            // 当前Fragment显示隐藏
            transaction.show(homeToFragment).hide(currentFragment)
                    .commitAllowingStateLoss();
        } else
        {
            if (currentFragment == null)
            {
                transaction
                        .add(R.id.asid_fl_content, homeToFragment)
                        .commitAllowingStateLoss();
            }else
            {
                transaction.add(R.id.asid_fl_content, homeToFragment)
                        .hide(currentFragment).commitAllowingStateLoss();
            }
        }
        // Recorded so the next switch knows which fragment to hide.
        currentFragment = homeToFragment;
	}

	/**
	 * 更新最热和选择着色
	 */
	private void updateTabColors(int type)
	{
		// Both tabs are reset first and then the chosen one is highlighted; a type other than 1 or
		// 2 leaves both unselected.
		hotLine.setBackgroundColor(Ex.Android(context).a().getColor(R.color.transparent));
    	newLine.setBackgroundColor(Ex.Android(context).a().getColor(R.color.transparent));
    	hotText.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_no));
    	newText.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_no));
    	if (type == 2) 
        {
        	hotText.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        	hotLine.setBackgroundColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        }
        if (type == 1) 
        {
        	newText.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        	newLine.setBackgroundColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        }
	}
	
	/**
	 * 滑动顶部
	 */
	public void scrollToTop() {
	    // Called when the title is clicked.
	    contentScroll.fullScroll(View.FOCUS_UP);
	}

	/**
	 * 显示父容器
	 * @param entity
	 */
	private void showStateLayout(RelativeLayout entity)
	{
		// Shows the state container with just the given child visible. It also disables the
		// posting button until showQuestion enables it again.
		refreshLayout.setVisibility(View.VISIBLE);
		findNotLayout.setVisibility(View.GONE);
		initNotLayout.setVisibility(View.GONE);
		wifiNotLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		loadNotLayout.setVisibility(View.GONE);
		entity.setVisibility(View.VISIBLE);
		showText.setEnabled(false);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back first closes an open side menu and consumes the key; otherwise normal handling
		// applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && slidingMenu.isMenuShowing())
		{
			slidingMenu.toggle();
			return true;
		} else
		{
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the UMeng SSO handler for this request code, so a share login
        // started from the share panel can finish.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
