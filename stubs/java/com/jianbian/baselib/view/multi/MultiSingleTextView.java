// Stand-in for the base library's MultiSingleTextView (written from its callers).
package com.jianbian.baselib.view.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jianbian.baselib.mvp.impl.MultiChoseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Text tags in rows, one per item (filled by actionTextView); a tap reports the item to the
 * listener, with repeat true when the same tag was tapped last.
 */
public abstract class MultiSingleTextView<T> extends FlowLayout {
    private List<T> data = new ArrayList<>();
    private MultiChoseListener<T> listener;
    private int selected = -1;

    public MultiSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void actionTextView(TextView textView, T item, int position);

    public List<T> getData() {
        return data;
    }

    /** Shows a copy of data (null for none); change it through getData() and resetView(). */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        resetView();
    }

    public void setListener(MultiChoseListener<T> listener) {
        this.listener = listener;
    }

    /** Rebuilds the tags from the data. */
    public void resetView() {
        removeAllViews();
        selected = -1;
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density), padV = (int) (6 * density), margin = (int) (5 * density);
        for (int i = 0; i < data.size(); i++) {
            final T item = data.get(i);
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(padH, padV, padH, padV);
            actionTextView(textView, item, position);
            textView.setOnClickListener(v -> {
                boolean repeat = selected == position;
                selected = position;
                if (listener != null) listener.onMultiChoseView(v, item, position, true, repeat);
            });
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(textView, lp);
        }
    }
}
