// Stand-in for the base library's MultiView (written from its callers).
package com.jianbian.baselib.view.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jianbian.baselib.R;
import com.jianbian.baselib.mvp.impl.MultiChoseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in rows: the subclass builds one view per item (actionView) and handles its clicks
 * (actionClicked); the selected / not selected looks come from the aj* XML attributes.
 */
public abstract class MultiView<T> extends FlowLayout {
    public int ajItemSelectBackground;
    public int ajItemSelecNotBackground;
    public int ajItemTextSelectColor;
    public int ajItemTextSelectNotColor;
    /** The item views, in the order of the data. */
    public ArrayList<View> itemList = new ArrayList<>();
    private final ArrayList<T> data = new ArrayList<>();
    private MultiChoseListener<T> listener;

    public MultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiView);
        ajItemSelectBackground = a.getResourceId(R.styleable.MultiView_ajItemSelectBackground, 0);
        ajItemSelecNotBackground = a.getResourceId(R.styleable.MultiView_ajItemSelecNotBackground, 0);
        ajItemTextSelectColor = a.getColor(R.styleable.MultiView_ajItemTextSelectColor, Color.BLACK);
        ajItemTextSelectNotColor = a.getColor(R.styleable.MultiView_ajItemTextSelectNotColor, Color.BLACK);
        a.recycle();
    }

    public abstract View actionView(List<T> data, T item, int position, boolean selectEd);

    public abstract void actionClicked(View view, T item, int position);

    public abstract void actionClicked(ArrayList<View> views, View view, T item, int position);

    /** Called after the item views are rebuilt. */
    public abstract void actionEnd();

    public ArrayList<T> getData() {
        return data;
    }

    /** Rebuilds the item views for a copy of data (null for none). */
    public void setData(List<T> data) {
        this.data.clear();
        if (data != null) this.data.addAll(data);
        removeAllViews();
        itemList.clear();
        for (int i = 0; i < this.data.size(); i++) {
            final T item = this.data.get(i);
            final int position = i;
            View view = actionView(this.data, item, position, false);
            view.setOnClickListener(v -> {
                actionClicked(v, item, position);
                actionClicked(itemList, v, item, position);
            });
            itemList.add(view);
            addView(view);
        }
        actionEnd();
    }

    public MultiChoseListener<T> getListener() {
        return listener;
    }

    public void setListener(MultiChoseListener<T> listener) {
        this.listener = listener;
    }

    /** Whether view was last marked selected through setTag(View, boolean). */
    public boolean getViewTag(View view) {
        return Boolean.TRUE.equals(view.getTag());
    }

    public void setTag(View view, boolean select) {
        view.setTag(select);
    }
}
