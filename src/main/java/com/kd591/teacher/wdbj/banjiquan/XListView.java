/*
 * A ListView whose only addition is a tappable footer for loading older items. A tap shows the
 * progress bar and a loading hint, then calls the listener's onLoadMore. The caller must call
 * stopLoadMore when loading ends to restore the footer. The refresh methods exist only to match
 * callers and do nothing.
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;

/**
 * 底部带“查看更多”的ListView：点击底栏时由监听器加载更早的内容
 */
public class XListView extends ListView {
	private View mFooterView;
	private View mProgressBar;
	private TextView mHintView;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.setVisibility(View.VISIBLE);
				mHintView.setText("正在加载...");
				// The listener is called without a check, so setXListViewListener has to be called
				// before the footer is shown.
				mListViewListener.onLoadMore();
			}
		});
	}

	/**
	 * 显示或去掉加载更多的底栏
	 */
	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			addFooterView(mFooterView);
		} else {
			removeFooterView(mFooterView);
		}
	}

	/**
	 * 没有下拉刷新的头部，调用者都关闭了下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 没有下拉刷新的头部，无需复位
	 */
	public void stopRefresh() {
	}

	/**
	 * 加载结束，底栏恢复
	 */
	public void stopLoadMore() {
		// Hides the bar with GONE, so it takes no space in the footer until the next tap.
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("查看更多");
	}

	/**
	 * This class never calls onRefresh; only onLoadMore is invoked, from the footer.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
