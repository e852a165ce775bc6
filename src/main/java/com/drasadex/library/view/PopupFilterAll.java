/*
 * Full-width popup that lists SearchConditionBean.Express1 items in a vertical RecyclerView.
 * Tapping a row passes that item to the listener and then closes the popup. setNewData replaces
 * the whole list.
 */
package com.drasadex.library.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasadex.library.R;
import com.drasadex.library.ui.adapter.FilterAllAdapter;
import com.drasadex.library.ui.bean.SearchConditionBean;

import java.util.List;

public class PopupFilterAll extends PopupWindow {

    private FilterAllAdapter filterAllAdapter;

    public PopupFilterAll(Context context) {
        super(context);
        init(context);
    }

    public PopupFilterAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupFilterAll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PopupFilterAll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with no parent means the root's layout params are not applied; the popup's own
        // width and height below set its size.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_recyer, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 要为popWindow设置一个背景才有效
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Every constructor runs init, so the adapter exists before setNewData can be called.
        filterAllAdapter = new FilterAllAdapter();
        recyclerView.setAdapter(filterAllAdapter);
        // The listener is read when a row is tapped; the popup closes after the tap even when no
        // listener is set.
        filterAllAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick(filterAllAdapter.getItem(position));
            }
            dismiss();
        });
    }

    public void setNewData(List<SearchConditionBean.Express1> data) {
        if(filterAllAdapter!=null){
            // The list is replaced, not appended to.
            filterAllAdapter.setNewInstance(data);
        }
    }

    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(SearchConditionBean.Express1 item);
    }
}
