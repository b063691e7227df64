/*
 * Shows search suggestions in a list, rendering each suggestion's content as HTML with <cite>
 * markers turned green. setSuggestions swaps in a new list and refreshes the view; getView reuses
 * rows through a holder stored in the view's tag.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.SuggestVo;

import java.util.List;

/**
 * 搜索建议列表的适配器
 */
public class SuggestAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so clear empties that same list.
     */
    private List<SuggestVo> suggestions;

    public SuggestAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setSuggestions(List<SuggestVo> suggestions) {
        // A null list is allowed and shows no rows.
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    public void clear() {
        // Does nothing when no list was set; otherwise it empties the shared list and refreshes
        // the view.
        if (this.suggestions != null) {
            this.suggestions.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise the lookup goes through ListUtils.
        return suggestions == null ? null : ListUtils
                .getClampedItem(suggestions, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ViewHolder
     */
    class SuggestViewHolder {
        public TextView contentText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestViewHolder viewHolder;
        // A new row is inflated and its holder stored as the view's tag; a recycled row reuses the
        // holder from that tag.
        if (null == convertView) {
            viewHolder = new SuggestViewHolder();
            convertView =
                    inflater.inflate(R.layout.item_suggest, parent, false);
            viewHolder.contentText =
                    (TextView) convertView.findViewById(R.id.tv_suggest);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestViewHolder) convertView.getTag();
        }

        SuggestVo suggestVo =
                ListUtils.getClampedItem(suggestions, position);
        // Suggestion text marks matched parts with <cite>, and these become a green font tag
        // before Html.fromHtml renders them.
        String content = suggestVo.content.replace("<cite>",
                "<font color=\"#54c963\">").replace("</cite>", "</font>");

        viewHolder.contentText.setText(Html.fromHtml(content));
        return convertView;
    }
}
