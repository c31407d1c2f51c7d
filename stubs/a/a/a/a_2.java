/*
 * Stand-in for an outside popup-menu library that no registry serves: one action item of the
 * menu in d. Written from this project's calls.
 */
package a.a.a;

import android.graphics.drawable.Drawable;

public class a_2
{
	final int id;
	final String title;
	final Drawable icon;
	boolean enabled = true;

	public a_2(int id, String title, Drawable icon)
	{
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	/** Sets whether the item can be chosen. */
	public void a(boolean enabled)
	{
		this.enabled = enabled;
	}
}
