/*
 * Stand-in for an outside popup-menu library that no registry serves: a small popup, anchored to
 * a view, that shows a header in a colour and a list of action items. Written from this
 * project's calls.
 */
package a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class d
{
	/** Told the id of the chosen item. */
	public interface ItemListener
	{
		void a(int id);
	}

	/** Told when the menu closes. */
	public interface DismissListener
	{
		void a();
	}

	private final Context context;
	private final List<a_2> items = new ArrayList<a_2>();
	private String[] header;
	private int color;
	private ItemListener itemListener;
	private DismissListener dismissListener;

	public d(Context context)
	{
		this.context = context;
	}

	public void a(a_2 item)
	{
		items.add(item);
	}

	/** The header's date and percent, or null for an empty slot, and its colour. */
	public void a(String[] header, int color)
	{
		this.header = header;
		this.color = color;
	}

	public void a(ItemListener listener)
	{
		itemListener = listener;
	}

	public void a(DismissListener listener)
	{
		dismissListener = listener;
	}

	/** Shows the menu below the anchor. */
	public void a(View anchor)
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
		for (final a_2 item : items)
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
							itemListener.a(item.id);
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
					dismissListener.a();
			}
		});
		popup.showAsDropDown(anchor);
	}
}
