/*
 * Stand-in for an outside popup-menu library that no registry serves: one action item of the
 * menu in ActionMenu. Written from this project's calls.
 */
package actionmenu;

import android.graphics.drawable.Drawable;

public class ActionItem
{
	final int id;
	final String title;
	final Drawable icon;
	boolean enabled = true;

	public ActionItem(int id, String title, Drawable icon)
	{
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	/** Sets whether the item can be chosen. */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
