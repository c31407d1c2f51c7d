/*
 * When run, scrolls smoothly to the top edge of the given view.
 */
package com.cyrinex.wikileitner;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the ScrollView so that the view, a child of its content, is in sight.
 */
class ScrollToViewTask implements Runnable
{
	private final ScrollView scrollView;
	private final View view;

	ScrollToViewTask(SettingsActivity activity, ScrollView scrollView, View view)
	{
		this.scrollView = scrollView;
		this.view = view;
	}

	public void run()
	{
		// getTop is measured from the view's parent, so the target is correct only when that
		// parent is the scroll content placed at offset 0.
		scrollView.smoothScrollTo(0, view.getTop());
	}
}
