package com.torbero.widget;

import android.widget.AbsListView;

/**
 * Asks for the next page once each time the list is scrolled to the end of what it holds. An empty
 * list asks for nothing, and no page is asked for again until more rows have arrived.
 */
public abstract class LoadMore implements AbsListView.OnScrollListener {

	private int page;
	private int askedAt;

	/**
	 * page is the number of the page asked for, the first one, which onCreate asks for, being 0;
	 * totalItemsCount is the number of rows held.
	 */
	public abstract boolean onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > askedAt && firstVisibleItem + visibleItemCount >= totalItemCount) {
			askedAt = totalItemCount;
			onLoadMore(++page, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
