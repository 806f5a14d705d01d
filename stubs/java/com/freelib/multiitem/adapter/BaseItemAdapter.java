// Stand-in for the freelib MultiItem library: a RecyclerView adapter that binds each item with the binder registered for its class.
package com.freelib.multiitem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BaseItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<BaseViewHolderManager<?>> managers = new ArrayList<>();
    private List<Object> dataItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public <T> void register(Class<T> type, BaseViewHolderManager<? super T> manager) {
        int index = types.indexOf(type);
        if (index >= 0) {
            managers.set(index, manager);
        } else {
            types.add(type);
            managers.add(manager);
        }
    }

    /** The adapter shows the given list itself, so later changes to it show after notifyDataSetChanged. */
    @SuppressWarnings("unchecked")
    public void setDataItems(List<?> items) {
        dataItems = (List<Object>) items;
        notifyDataSetChanged();
    }

    public void removeDataItem(int position) {
        dataItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataItems.size() - position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = dataItems.get(position).getClass();
        int index = types.indexOf(type);
        if (index < 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).isAssignableFrom(type)) {
                    return i;
                }
            }
            throw new IllegalStateException("no item binder registered for " + type.getName());
        }
        return index;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = managers.get(viewType).onCreateViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((BaseViewHolderManager<Object>) managers.get(getItemViewType(position))).onBindViewHolder(holder, dataItems.get(position));
    }
}
