package com.gardenia.ulity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener of every scroll, so that a graph can follow it.
 */
public class MyHorizontalScroll extends HorizontalScrollView {

	public interface MyScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private MyScrollViewListener listener;

	public MyHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyScrollViewListener(MyScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
