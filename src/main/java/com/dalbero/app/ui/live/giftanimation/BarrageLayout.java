/*
 * Scrolls comment bubbles across the screen in two alternating lanes. addComment builds a bubble
 * from a comment's nickname, content and avatar, and posts it to messageHandler with the lane
 * number in msg.what. The handler adds the bubble to that lane's container, measures it, and
 * slides it from the right screen edge until it is fully past the left edge. When the animation
 * stops, the bubble is removed. messageCounter is the only state that persists between calls, and
 * it alone picks the lane.
 */
package com.dalbero.app.ui.live.giftanimation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anim.view.core.AnimationBuilder;
import com.anim.view.core.AnimationListener;
import com.anim.view.core.ViewAnimator;
import com.bumptech.glide.Glide;
import com.dalbero.app.R;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.util.ImageUrlHelper;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 弹幕
 */
public class BarrageLayout extends LinearLayout {

	/**
	 * Lane 1 messages go here; both containers come from the layout inflated in initView.
	 */
	RelativeLayout firstContainer;
	/**
	 * Lane 0 messages go here, so the first comment lands in this container.
	 */
	RelativeLayout secondContainer;
	/**
	 * Read once at construction and used as the starting translationX of every bubble.
	 */
	int screenWidth;

	/**
	 * Its parity picks the lane: counter 0 gives what 0 (secondContainer), counter 1 gives what 1
	 * (firstContainer), and so on. If it wraps negative, odd values give -1, which still falls
	 * into the else branch.
	 */
	int messageCounter = 0;
	
	public BarrageLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public BarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public BarrageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout.
		View view = LayoutInflater.from(context).inflate(R.layout.widget_barrage_layout, this);
		firstContainer = (RelativeLayout) view.findViewById(R.id.container1);
		secondContainer = (RelativeLayout) view.findViewById(R.id.container2);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Only the bubble is built here; adding and animating happen when messageHandler runs, on the
	 * looper of the thread that constructed this layout.
	 */
	public synchronized void addComment(LiveCommentListBean comment) {
		int who = messageCounter % 2;
		Message m = messageHandler.obtainMessage();
		m.what = who;
		m.obj = createCommentView(comment);
		messageHandler.sendMessage(m);
		messageCounter++;
	}
	
	private View createCommentView(LiveCommentListBean comment) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_barrage_show, null);
		TextView nameView = (TextView) view.findViewById(R.id.name);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		RoundedImageView roundedImageView = (RoundedImageView) view.findViewById(R.id.avatar);
		nameView.setText(comment.nickname);
		contentView.setText(comment.content);
		// The avatar path is prefixed with a fixed host and passed through ImageUrlHelper, then
		// loaded into the rounded image view with the default avatar drawable.
		String url = ImageUrlHelper.getInstance().getImageUrl("http://res.example/" + comment.headUrl);
		Glide.c(getContext()).a(url).d(R.drawable.avatar_shequ_default_headimg)
				.j(R.drawable.avatar_shequ_default_headimg).f().g().a(roundedImageView);
		return view;
	}

	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int who = msg.what;
			final View view = (View) msg.obj;
			System.out.println("what = " + who);
			if (who == 0) {
				secondContainer.addView(view);
			} else {
				firstContainer.addView(view);
			}
			// Passing 0 for both specs measures unconstrained, which gives the bubble's natural
			// width before it is laid out.
			view.measure(0, 0);
			int viewWidth = view.getMeasuredWidth();
			// Example: with a 1080 px screen and a 400 px bubble, translationX runs from 1080 to
			// -400, so it covers 1480 px linearly in 5 s.
			AnimationBuilder animator = ViewAnimator.animate(view).translationX(screenWidth, -viewWidth).interpolator(new LinearInterpolator()).duration(5000L);
			animator.onStop(new AnimationListener.Stop() {
				
				@Override
				public void onStop() {
					// 动画结束后从所在的容器中移除
					ViewGroup parent = (ViewGroup) view.getParent();
					// The parent is checked because the view may already be detached by the time
					// the stop callback runs.
					if (parent != null) {
						parent.removeView(view);
					}
				}
			});
			animator.start();
		}
	};
}
