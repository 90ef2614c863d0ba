/*
 * Lays out chip TextViews from left to right and starts a new row when the next chip would pass
 * the right padding. onMeasure and onLayout run the same row-wrapping walk over the visible
 * children. onMeasure records the widest row and the total height, and onLayout places each child
 * using the sizes measured before. setTagList rebuilds all the children from maps and wires taps
 * to the click listener, and newChip builds the styled chip that the subclass also uses.
 */
package com.dalbero.app.widget.taggroup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Tag chips that wrap onto as many rows as they need. setTagList takes rows with "name" and
 * "checked"; checked tags are drawn highlighted, and a tap reports the tag's name.
 */
public class TagGroupNormal extends ViewGroup {
    static final int COLOR_CHECKED = 0xFFFF6E9B;
    static final int COLOR_NORMAL = 0xFF999999;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    /**
     * Gap between chips and between rows: 8 dp, for example 16 px at density 2.
     */
    final int spacing;
    /**
     * Chip padding unit: 6 dp top and bottom, and twice that on the left and right.
     */
    final int padding;
    private OnTagClickListener onTagClickListener;

    public TagGroupNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = (int) (8 * density);
        padding = (int) (6 * density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTagList(List<Map<String, Object>> tags) {
        // All children are removed first, so a null list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Map<String, Object> item : tags) {
            final String name = (String) item.get("name");
            // Only a Boolean true counts as checked; a missing key or any other value draws the
            // chip unchecked.
            TextView chip = newChip(name, Boolean.TRUE.equals(item.get("checked")));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(name);
                    }
                }
            });
            addView(chip);
        }
    }

    TextView newChip(String text, boolean checked) {
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setPadding(padding * 2, padding, padding * 2, padding);
        chip.setTextColor(checked ? Color.WHITE : COLOR_NORMAL);
        chip.setBackgroundColor(checked ? COLOR_CHECKED : 0xFFF2F2F2);
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every chip stays on a single row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A chip never wraps while it is first in its row (x still at the left padding). A
            // chip wider than the view therefore gets a row of its own, without an empty row
            // before it.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x moves past the chip plus one gap, so x - spacing is the right edge of the last
            // chip.
            x += child.getMeasuredWidth() + spacing;
            // Example with zero paddings, spacing 16 and chips 100 and 120 wide on one row: x ends
            // at 252 and usedWidth is 236.
            usedWidth = Math.max(usedWidth, x - spacing + getPaddingRight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row adds no trailing spacing, only the bottom padding.
        int height = y + rowHeight + getPaddingBottom();
        // resolveSize caps the size under an AT_MOST limit and returns an EXACTLY size unchanged.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap test as onMeasure but against the width actually assigned, so the
        // rows match whenever that width equals the measured one.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Children are placed at their measured sizes from onMeasure; no new measurement
            // happens here.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
