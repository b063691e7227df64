/*
 * Adds optional item click and long-click callbacks to a RecyclerView adapter, attaching them to
 * each row view while it is bound, except rows whose view type is FOOTER.
 */
package com.Nornetec.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Stays null until setOnItemClickListener is called; while null, onBindViewHolder attaches no
     * listeners.
     */
    protected OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Only view type 1 (FOOTER) is excluded here, so a CHANGED_FOOTER row (type 2) still gets
        // listeners when a listener is set.
        if(onItemClickListener != null && this.getItemViewType(position)!=PullToRefreshRecyclerAdapter.ViewTypes.FOOTER ) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row held when it was bound, captured by the final
                    // parameter.
                    onItemClickListener.onItemClick(position);
                }

            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(position);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
