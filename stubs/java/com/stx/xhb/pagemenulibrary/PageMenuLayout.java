// Stands in for pagemenulibrary's PageMenuLayout: a ViewPager of grids, rowCount x spanCount items a page.
package com.stx.xhb.pagemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.pagemenulibrary.holder.AbstractHolder;
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator;

import java.util.List;

public class PageMenuLayout<T> extends RelativeLayout {
    private int rowCount = 2;
    private int spanCount = 5;
    private final ViewPager viewPager;

    public PageMenuLayout(Context context) {
        this(context, null);
    }

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, getChildAt(i).getMeasuredHeight());
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setPageDatas(List<T> datas, PageMenuViewHolderCreator creator) {
        int pageSize = rowCount * spanCount;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (datas.size() + pageSize - 1) / pageSize;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                RecyclerView grid = new RecyclerView(getContext());
                grid.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                int start = page * pageSize, end = Math.min(datas.size(), start + pageSize);
                grid.setAdapter(new RecyclerView.Adapter<AbstractHolder>() {
                    @Override
                    public AbstractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return creator.createHolder(LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false));
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onBindViewHolder(AbstractHolder holder, int position) {
                        holder.bindView(holder, datas.get(start + position), start + position);
                    }

                    @Override
                    public int getItemCount() {
                        return end - start;
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
