/*
 * Only reorders the constructor arguments, comment view before scroll view, for ScrollToViewTask;
 * the scrolling itself is the same.
 */
package com.cyrinex.wikileitner;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls to the backup comment view when a backup slot is chosen.
 */
class ScrollToCommentTask extends ScrollToViewTask
{
	ScrollToCommentTask(SettingsActivity activity, View commentView, ScrollView scrollView)
	{
		super(activity, scrollView, commentView);
	}
}
