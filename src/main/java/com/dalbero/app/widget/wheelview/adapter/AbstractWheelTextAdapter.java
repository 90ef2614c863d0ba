package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
	// Text settings
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int SELECTED_TEXT_COLOR = 0xFF700070;
	public static final int DEFAULT_TEXT_SIZE = 18;

	// Constants
	public static final int NO_RESOURCE = -1;
	/**
	 * Zero stands for "no text view id": the item view itself must then be the TextView, and
	 * createItemView answers zero with no view at all.
	 */
	protected static final int NO_TEXT_VIEW = 0;

	// Text settings
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	// Current context
	protected Context context;
	// Layout inflater
	protected LayoutInflater inflater;

	// Items resources
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int emptyItemResourceId;

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param itemResource the resource ID for a layout file containing a
	 *            TextView to use when instantiating items views
	 * @param itemTextResource the resource ID for a text view in the item layout
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 * @param itemResource the resource ID for a layout file containing a
	 *            TextView to use when instantiating items views
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_TEXT_VIEW);
	}

	/**
	 * Constructor
	 * 
	 * @param context the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
		// Without a layout, every item is a plain TextView built in code and styled by
		// configureTextView.
		this(context, NO_RESOURCE);
	}

	/**
	 * Gets text color
	 * 
	 * @return the text color
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Sets text color
	 * 
	 * @param textColor the text color to set
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets text size
	 * 
	 * @return the text size
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Sets text size
	 * 
	 * @param textSize the text size to set
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Gets resource Id for items views
	 * 
	 * @return the item resource Id
	 */
	public int getItemResourceId() {
		return itemResourceId;
	}

	/**
	 * Sets resource Id for items views
	 * 
	 * @param itemResourceId the resource Id to set
	 */
	public void setItemResourceId(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/**
	 * Gets resource Id for the text view in items views
	 * 
	 * @return the item text resource Id
	 */
	public int getItemTextResourceId() {
		return itemTextResourceId;
	}

	/**
	 * Sets resource Id for the text view in items views
	 * 
	 * @param itemTextResourceId the resource Id to set
	 */
	public void setItemTextResourceId(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Returns resource Id for empty items views
	 * 
	 * @return the empty item resource Id
	 */
	public int getEmptyItemResourceId() {
		return emptyItemResourceId;
	}

	/**
	 * Sets resource Id for empty items views
	 * 
	 * @param emptyItemResourceId the empty item resource Id to set
	 */
	public void setEmptyItemResourceId(int emptyItemResourceId) {
		this.emptyItemResourceId = emptyItemResourceId;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0 to count-1 give null instead of a view.
		if (index >= 0 && index < getItemsCount()) {
			// A recycled view is reused as it is; only its text and styling are rewritten below.
			if (convertView == null) {
				convertView = createItemView(itemResourceId, parent);
			}
			TextView textView = findTextView(convertView, itemTextResourceId);

			if (textView != null) {
				CharSequence text = getItemText(index);
				// Null item text is shown as an empty line.
				if (text == null) {
					text = "";
				}
				textView.setText(text);

				// Styling is applied only to TextViews built in code, so inflated layouts keep
				// their own attributes. It is reapplied on each bind, so new colour or size
				// settings reach recycled views too.
				if (itemResourceId == NO_RESOURCE) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	@Override
	public View getEmptyItemView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// emptyItemResourceId starts at 0, which createItemView treats as NO_TEXT_VIEW and
			// answers with null, so empty slots have no view until an id is set.
			convertView = createItemView(emptyItemResourceId, parent);
		}
		if (emptyItemResourceId == NO_RESOURCE && convertView instanceof TextView) {
			configureTextView((TextView) convertView);
		}

		return convertView;
	}

	/**
	 * Applies the adapter's colour and size, centred, on one line with an ellipsis at the end, so
	 * long labels never make a row taller.
	 */
	protected void configureTextView(TextView textView) {
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		// setTextSize(float) reads the value as scaled pixels (sp).
		textView.setTextSize(textSize);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLines(1);
	}
	
	/**
	 * Creates a view from resource
	 * 
	 * @param resource the resource Id
	 * @param parent the parent view
	 * @return the created view
	 */
	public View createItemView(int resource, ViewGroup parent) {
		// -1 (NO_RESOURCE) builds a bare TextView, 0 (NO_TEXT_VIEW) gives null, and any other
		// value is inflated as a layout id.
		switch (resource) {
		case NO_RESOURCE:
			return new TextView(context);
		case NO_TEXT_VIEW:
			return null;
		default:
			// attachToRoot is false because the wheel adds the view itself; parent only supplies
			// layout params.
			return inflater.inflate(resource, parent, false);
		}
	}

	/**
	 * Finds a text view with specified text view Id in the item view
	 * 
	 * @param itemView the item view
	 * @param textResource the text resource Id in the item view
	 * @return the found text view
	 */
	public TextView findTextView(View itemView, int textResource) {
		try {
			// With no text id, the item view is used only if it is itself a TextView; otherwise
			// there is no text view and no text is set.
			if (textResource == NO_TEXT_VIEW && itemView instanceof TextView) {
				return (TextView) itemView;
			}
			if (textResource != NO_TEXT_VIEW) {
				// An id that is not found gives null, and the item then stays without text. A
				// child of another type throws ClassCastException, which is rethrown below as
				// IllegalStateException.
				return (TextView) itemView.findViewById(textResource);
			}
			return null;
		} catch (ClassCastException e) {
			Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
	}

	/**
	 * Returns text for specified item
	 * 
	 * @param index the item index
	 * @return the text of specified items
	 */
	protected abstract CharSequence getItemText(int index);
}
