/*
 * Extends the wrapping chip group with an editable input that these methods keep as the last
 * child, so the chips are the children before it. Typing goes straight to the input listener. The
 * editor action trims the text, clears the input and adds a chip only when the tag is new, then
 * tells the change listener. Tapping a chip removes it and reports the removal. setTags rebuilds
 * the chips without calling any listener, and getTags reads the chip texts back from the children.
 */
package com.dalbero.app.widget.taggroup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The chosen tags as chips, followed by an input for a new tag. Typing reports the text; the
 * enter/done key adds it as a tag; tapping a chip removes that tag.
 */
public class TagGroup extends TagGroupNormal {

    public interface OnTagChangeListener {
        void onTagAdded(TagGroup tagGroup, String tag);

        void onTagRemoved(TagGroup tagGroup, String tag);
    }

    public interface OnInputTagChangeClickListener {
        void onInputTagChange(String text);
    }

    private final EditText input;
    private OnTagChangeListener onTagChangeListener;
    private OnInputTagChangeClickListener onInputTagChangeClickListener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This is 80 dp converted to pixels, for example 160 px at density 2.
        input.setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onInputTagChangeClickListener != null) {
                    onInputTagChangeClickListener.onInputTagChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits, not only IME_ACTION_DONE, and returning true marks
                // the action as handled.
                submitInput();
                return true;
            }
        });
        addView(input);
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
    }

    public void setOnInputTagChangeClickListener(OnInputTagChangeClickListener listener) {
        onInputTagChangeClickListener = listener;
    }

    /** Replaces the chips; the change listener is not told. */
    public void setTags(String[] tags) {
        // Removes every child except the last one, the input, so new chips go in before it.
        removeViews(0, getChildCount() - 1);
        if (tags != null) {
            for (String tag : tags) {
                addTagView(tag);
            }
        }
    }

    /** The chosen tags in order, or null when there are none. */
    public String[] getTags() {
        // Subtracts one for the input. When only the input is present the count is zero, and null
        // is returned rather than an empty array.
        int count = getChildCount() - 1;
        if (count == 0) {
            return null;
        }
        String[] tags = new String[count];
        for (int i = 0; i < count; i++) {
            // Each child before the input is a chip TextView made by addTagView.
            tags[i] = ((TextView) getChildAt(i)).getText().toString();
        }
        return tags;
    }

    private void addTagView(final String tag) {
        final TextView chip = newChip(tag, true);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag captured when the chip was made is reported, and this chip is removed
                // wherever it now sits.
                removeView(chip);
                if (onTagChangeListener != null) {
                    onTagChangeListener.onTagRemoved(TagGroup.this, tag);
                }
            }
        });
        // Inserting at getChildCount() - 1 puts the chip just before the input, so chips keep the
        // order in which they were added.
        addView(chip, getChildCount() - 1);
    }

    private void submitInput() {
        // Trimming makes "  a " and "a" the same tag. Whitespace-only text returns here before the
        // field is cleared, so it stays in the input.
        String tag = input.getText().toString().trim();
        if (tag.length() == 0) {
            return;
        }
        String[] tags = getTags();
        // The input is cleared even for a duplicate, which then adds no chip and fires no
        // listener.
        input.setText("");
        // The duplicate check is an exact, case-sensitive String.equals against the current chip
        // texts.
        if (tags == null || !Arrays.asList(tags).contains(tag)) {
            addTagView(tag);
            if (onTagChangeListener != null) {
                onTagChangeListener.onTagAdded(this, tag);
            }
        }
    }
}
