package com.lorvozo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class ListViewRefreshMore extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "ListViewRefreshMore";
	private static final boolean DEBUG = false;

	// 下拉距离与header padding的比例
	private static final int RATIO = 3;

	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	// 正在刷新中。
	private static final int REFRESHING = 2;
	// 默认的状态
	private static final int DONE = 3;

	private static final int LOADING = 4;

	private LayoutInflater mInflater;

	/**
	 * Header View
	 */
	private LinearLayout mHeadView;

	private TextView mTipsTextView;
	private TextView mLastUpdateTextView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;

	private RotateAnimation mAnimation;// 旋转动画
	private RotateAnimation mReverseAnimation;// 另一个方向的旋转动画 （箭头有向上和向下两个方向）

	// For Header and Footer
	private int mHeadContentHeight;

	private int mStartY;
	private int mFirstItem;

	private int mState;

	private boolean mIsMoreLoading = false;

	private boolean mIsRecored;

	private boolean mIsRefreshable;
	private boolean mIsBack;

	private OnRefreshLoadingMoreListener mRefreshListener;

	// footerView
	private LinearLayout mFooterView;
	private Context mContext;
	private View mFooterLinearView;
	private LinearLayout mFooterLayout;
	private ProgressBar mMoreProgressBar;

	// 记录触摸时是否可刷新
	private boolean mIsToast = true;

	public ListViewRefreshMore(Context context) {
		super(context);
		init(context);
		mContext = context;
	}

	public ListViewRefreshMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		mFirstItem = firstVisiableItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			mIsRefreshable = false;
			showMoreRefresh(view);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			mIsRefreshable = true;
			showMoreRefresh(view);

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mIsRefreshable = true;
			showMoreRefresh(view);
			break;
		}
	}

	// 判断是否需要更多刷新：列表里还没有数据时不加载更多
	private void showMoreRefresh(AbsListView view) {
		if (view.getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			showMore(false, false);
			mIsMoreLoading = false;
		} else {
			showMore(true, true);
			// 当滑到底部时自动加载 listview.getCount()为设置的listView的最多item数
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& mFooterLinearView.getVisibility() == View.VISIBLE
					&& !mIsMoreLoading && mRefreshListener != null) {
				mIsMoreLoading = true;
				mRefreshListener.onLoadMore();
			}
		}
	}

	// 初始化View
	private void init(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);

		// XML File
		mHeadView = (LinearLayout) mInflater.inflate(getResources()
				.getIdentifier("head", "layout", context.getPackageName()),
				null);

		// get View
		mArrowImageView = (ImageView) mHeadView.findViewById(getResources()
				.getIdentifier("head_arrowImageView", "id",
						context.getPackageName()));
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		mProgressBar = (ProgressBar) mHeadView.findViewById(getResources()
				.getIdentifier("head_progressBar", "id",
						context.getPackageName()));
		mTipsTextView = (TextView) mHeadView.findViewById(getResources()
				.getIdentifier("head_tipsTextView", "id",
						context.getPackageName()));
		mLastUpdateTextView = (TextView) mHeadView.findViewById(getResources()
				.getIdentifier("head_lastUpdatedTextView", "id",
						context.getPackageName()));

		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);

		// 向上旋转的动画
		mAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		// 向下旋转的动画
		mReverseAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		mState = DONE;
		mIsRefreshable = false;

		mFooterView = (LinearLayout) mInflater.inflate(getResources()
				.getIdentifier("footer", "layout", context.getPackageName()),
				null);
		mFooterLinearView = mFooterView.findViewById(getResources()
				.getIdentifier("footer_linear", "id", context.getPackageName()));
		mFooterLayout = (LinearLayout) mFooterView.findViewById(getResources()
				.getIdentifier("footer_linearlayout", "id",
						context.getPackageName()));
		mMoreProgressBar = (ProgressBar) mFooterView.findViewById(getResources()
				.getIdentifier("footer_progressBar", "id",
						context.getPackageName()));
		measureView(mFooterView);
		mFooterView.invalidate();
		addFooterView(mFooterView, null, false);
	}

	// 当ListView触碰消息时间处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e(TAG, "----------onTouchEvent-----------");
		if (!mIsRefreshable) {
			mIsToast = false;
			return super.onTouchEvent(event);
		} else {

			mIsToast = true;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 在down时候记录当前位置
				if (mFirstItem == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:

				actionUp();
				break;

			case MotionEvent.ACTION_MOVE:
				actionMove(event);

				break;
			}
		}
		return super.onTouchEvent(event);
	}

	// / 手势抬起
	private void actionUp() {
		switch (mState) {
		case RELEASE_To_REFRESH:
			mState = REFRESHING;
			changeHeaderViewByState();
			onRefresh();

			break;

		case PULL_To_REFRESH:
			mState = DONE;
			changeHeaderViewByState();
			break;

		default:
			break;
		}

		mIsRecored = false;
		mIsBack = false;
	}

	private void actionMove(MotionEvent event) {
		int tempY = (int) event.getY();
		if (!mIsRecored && mFirstItem == 0) {
			mIsRecored = true;
			mStartY = tempY;
		}

		if (mState == REFRESHING || mIsRecored == false || mState == LOADING) {
			return;
		}
		// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
		switch (mState) {
		// 可以松手去刷新了
		case RELEASE_To_REFRESH:
			setSelection(0);

			// 往上推了，推到屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
			if (((tempY - mStartY) / RATIO < mHeadContentHeight)
					&& (tempY - mStartY) > 0) {
				mState = PULL_To_REFRESH;
				changeHeaderViewByState();
			}
			// 一下子推到顶了
			else if (tempY - mStartY <= 0) {
				mState = DONE;
				changeHeaderViewByState();
			}
			// 更新headView的paddingTop
			mHeadView
					.setPadding(0, (tempY - mStartY) / RATIO - mHeadContentHeight,
							0, 0);
			break;

		// 还没有到达显示松开刷新的时候
		case PULL_To_REFRESH:
			setSelection(0);

			// 下拉到可以进入RELEASE_TO_REFRESH的状态
			if ((tempY - mStartY) / RATIO >= mHeadContentHeight) {
				mState = RELEASE_To_REFRESH;
				mIsBack = true;
				changeHeaderViewByState();
			}
			// 上推到顶了
			else if (tempY - mStartY <= 0) {
				mState = DONE;
				changeHeaderViewByState();
			}
			// 更新headView的size
			mHeadView.setPadding(0, -1 * mHeadContentHeight
					+ (tempY - mStartY) / RATIO, 0, 0);
			break;

		// done状态下/ 没被提示刷新
		case DONE:
			if (tempY - mStartY > 0) {
				mState = PULL_To_REFRESH;
				changeHeaderViewByState();
			}
			break;
		}
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_To_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdateTextView.setVisibility(View.VISIBLE);

			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			mTipsTextView.setText(mContext.getResources().getIdentifier(
					"release_refresh", "string", mContext.getPackageName()));
			break;

		case PULL_To_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
				mTipsTextView.setText(mContext.getResources().getIdentifier(
						"drop_down", "string", mContext.getPackageName()));
			} else {
				mTipsTextView.setText(mContext.getResources().getIdentifier(
						"drop_down", "string", mContext.getPackageName()));
			}
			break;

		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText(mContext.getResources().getIdentifier(
					"refreshing", "string", mContext.getPackageName()));
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			break;

		case DONE:
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);

			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(getResources().getIdentifier(
					"z_arrow_down", "drawable", mContext.getPackageName()));
			mTipsTextView.setText(getResources().getIdentifier("drop_down",
					"string", mContext.getPackageName()));
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener refreshListener) {
		mRefreshListener = refreshListener;
		mIsRefreshable = true;
	}

	public interface OnRefreshLoadingMoreListener {
		public void onRefresh();

		public void onLoadMore();
	}

	// 当刷新完成时调用onRefreshComplete
	public void onRefreshComplete() {
		mState = DONE;
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		mLastUpdateTextView
				.setText(new StringBuilder(getContext().getString(
						getResources().getIdentifier("update_time", "string",
								mContext.getPackageName()))).append(":")
						.append(dateFormat.format(new Date())).toString());
		// 未显示刷新状态
		changeHeaderViewByState();
		showMore(false, false);
		mIsMoreLoading = false;
	}

	// 加载更多完成时调用
	public void onLoadMoreComplete(boolean noMore) {
		mIsMoreLoading = false;
	}

	// 当刷新的时候调用onRefresh
	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	// 测量View的尺寸
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {

			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 显示loading
	 * 
	 * @param isShow
	 * @param isShowProgress
	 *            是否显示加载字体旁的ProgressBar
	 */
	public void showMore(boolean isShow, boolean isShowProgress) {
		if (mFooterView != null) {
			if (isShow) {
				mFooterLinearView.setVisibility(View.VISIBLE);
				mFooterLayout.setVisibility(View.VISIBLE);
				if (mMoreProgressBar != null) {
					if (isShowProgress) {
						mMoreProgressBar.setVisibility(View.VISIBLE);
					} else {
						mMoreProgressBar.setVisibility(View.GONE);
					}
				}
			} else {
				mFooterLinearView.setVisibility(View.GONE);
				mMoreProgressBar.setVisibility(View.GONE);
				mFooterLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 隐藏loading栏
	 * 
	 */
	public void HideMoreView() {
		removeFooterView(mFooterView);
	}
}
