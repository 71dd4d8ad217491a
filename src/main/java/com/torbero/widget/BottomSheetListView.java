package com.torbero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of server bases that the bottom sheet holds.
 */
public class BottomSheetListView extends ListView {

	public BottomSheetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
