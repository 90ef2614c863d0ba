package com.dalbero.app.widget.crouton;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn without the link underline. */
public abstract class NolineClickspan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
