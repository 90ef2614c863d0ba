package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
    private T items[];
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null, which getItemView shows as empty.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items are passed through with their spans. Everything else goes through
            // toString(), so elements must be non-null.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
