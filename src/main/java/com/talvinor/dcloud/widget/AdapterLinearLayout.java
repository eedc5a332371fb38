/*
 * A LinearLayout that builds its children from a ListAdapter, with optional header views, footer
 * views and an empty view, like a list that does not scroll. setAdapter registers a
 * DataSetObserver, and every change or invalidation from the adapter rebuilds the children through
 * refreshViews and then informs the OnNotifyListener. Nothing is built until the adapter first
 * notifies, and headers, footers or an empty view added later appear only on the next rebuild.
 */
package com.talvinor.dcloud.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ysd.oneapply.R;

import java.util.ArrayList;

/**
 * LinearLayout作为ListView使用，子View由Adapter生成
 */
public class AdapterLinearLayout extends LinearLayout {
    private ListAdapter adapter;

    private ArrayList<View> headerViews = new ArrayList<>();

    private ArrayList<View> footerViews = new ArrayList<>();

    private View emptyView;

    private OnNotifyListener notifyListener;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
            if (notifyListener != null) {
                notifyListener.onDataChanged();
            }
        }

        @Override
        public void onInvalidated() {
            refreshViews();
            if (notifyListener != null) {
                notifyListener.onDataChanged();
            }
        }
    };

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called only from the observer, so adapter is non-null here while that observer stays
     * registered.
     */
    private void refreshViews() {
        int size = getChildCount();
        int headerCount = headerViews.size();
        int footerCount = footerViews.size();
        int count = adapter.getCount();

        // With an empty view set, an adapter count of 0 hides this layout and shows the empty
        // view; any other count does the reverse.
        if (emptyView != null) {
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }

        for (View header : headerViews) {
            removeView(header);
        }

        for (View footer : footerViews) {
            removeView(footer);
        }

        // Children past the header range are collected as candidates to pass back to the adapter
        // as convertView.
        ArrayList<View> itemViews = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i < headerCount) {
                continue;
            }

            if (i > size - footerCount) {
                continue;
            }

            itemViews.add(getChildAt(i));
        }

        removeAllViews();

        for (View header : headerViews) {
            addView(header);
        }

        for (int i = 0; i < count; i++) {
            View convertView = null;
            // Old views are offered for reuse only when more were collected than the adapter now
            // has items; for example 4 collected and 3 items reuses the first three, while 4
            // collected and 5 items passes null for every row.
            if (itemViews.size() > count) {
                convertView = itemViews.get(i);
            }

            View itemView = adapter.getView(i, convertView, this);
            if (itemView != null) {
                itemView.setTag(R.id.adapterLLPositionTag, i);

                addView(itemView);
            }
        }

        for (View footer : footerViews) {
            addView(footer);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Swapping adapters detaches the old observer and clears all children, headers and footers
     * included; the new adapter's rows appear on its first notification.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            removeAllViews();
        }

        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setOnNotifyListener(OnNotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    public interface OnNotifyListener {
        void onDataChanged();
    }
}
