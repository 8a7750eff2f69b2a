/*
 * Feeds commentary entries to a ListView, one TextView row per entry, showing its title. The
 * activity hands over a list at construction and again through onDateChange. The adapter keeps
 * only that reference, so the rows always follow the last list it was given.
 */
package com.example.lenovo.qihuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.bean.CommentaryBeam;

import java.util.List;

/**
 * One row a commentary title. The item id is its position, which FunCommtaryActivity uses as the
 * index into its list.
 */
public class CommentaryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<CommentaryBeam.DataBean.ListBean> list;

    public CommentaryAdapter(Context context, List<CommentaryBeam.DataBean.ListBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Replaces the reference rather than appending, so the caller must pass every row it wants
     * shown. notifyDataSetChanged then makes the ListView call getCount and getView again.
     */
    public void onDateChange(List<CommentaryBeam.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one. The cast below needs
        // commentary_item's root view to be a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.commentary_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getTitle());
        return convertView;
    }
}
