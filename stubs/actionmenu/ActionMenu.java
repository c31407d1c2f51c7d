/*
 * Stand-in for an outside popup-menu library that no registry serves: a small popup, anchored to
 * a view, that shows a header in a colour and a list of action items. Written from this
 * project's calls.
 */
package actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionMenu
{
	/** Told the id of the chosen item. */
	public interface ItemListener
	{
		void onItemClick(int id);
	}

	/** Told when the menu closes. */
	public interface DismissListener
	{
		void onDismiss();
	}

	private final Context context;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private String[] header;
	private int color;
	private ItemListener itemListener;
	private DismissListener dismissListener;

	public ActionMenu(Context context)
	{
		this.context = context;
	}

	public void addActionItem(ActionItem item)
	{
		items.add(item);
	}

	/** The header's date and percent, or null for an empty slot, and its colour. */
	public void setHeader(String[] header, int color)
	{
		this.header = header;
		this.color = color;
	}

	public void setOnItemClickListener(ItemListener listener)
	{
		itemListener = listener;
	}

	public void setOnDismissListener(DismissListener listener)
	{
		dismissListener = listener;
	}

	/** Shows the menu below the anchor. */
	public void show(View anchor)
	{
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView title = new TextView(context);
		title.setText(header == null ? "این جایگاه خالی است" : header[0] + "   " + header[1] + "%");
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(color);
		title.setPadding(16, 16, 16, 16);
		list.addView(title);
		for (final ActionItem item : items)
		{
			TextView view = new TextView(context);
			view.setText(item.title);
			view.setTextColor(item.enabled ? Color.BLACK : Color.LTGRAY);
			view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			view.setPadding(16, 16, 16, 16);
			view.setEnabled(item.enabled);
			if (item.enabled)
				view.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						if (itemListener != null)
							itemListener.onItemClick(item.id);
						popup.dismiss();
					}
				});
			list.addView(view);
		}
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			public void onDismiss()
			{
				if (dismissListener != null)
					dismissListener.onDismiss();
			}
		});
		popup.showAsDropDown(anchor);
	}
}
