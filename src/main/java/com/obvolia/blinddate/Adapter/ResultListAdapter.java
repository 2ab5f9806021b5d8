/*
 * Shows search-result cities as a list of names. The list passed to the constructor is kept by
 * reference. changeData either adopts the new list when none is held, or empties the held list and
 * copies the new entries into it; either way it then refreshes. getView binds each row's name
 * through a view holder cached in the row's tag.
 */
package com.obvolia.blinddate.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolia.blinddate.Home.Bean.City;
import com.obvolia.blinddate.R;

import java.util.List;

/**
 * 搜索结果列表数据适配器
 */
public class ResultListAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> mCities;

    public ResultListAdapter(Context mContext, List<City> mCities) {
        this.mCities = mCities;
        this.mContext = mContext;
    }

    /**
     * 更新数据集合
     *
     * @param newCities 数据
     */
    public void changeData(List<City> newCities) {
        // With no list held yet, the new list itself is kept, and later calls will modify it in
        // place.
        if (mCities == null) {                          //若数据集合为null
            this.mCities = newCities;                   //直接使用新数据集合
        } else {
            // Clearing and refilling changes the caller's original list object, so any other
            // holder of that list sees the new contents.
            this.mCities.clear();
            this.mCities.addAll(newCities);
        }
        notifyDataSetChanged();                         //刷新数据
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows.
        return mCities == null ? 0 : mCities.size();        //三元运算符
    }

    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return 搜索结果列表项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder resultViewHolder;
        // Inflates the row and caches its name view only when no recycled view is available.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cp_item_search_result_listview, parent, false);
            resultViewHolder = new ResultViewHolder();
            resultViewHolder.name = convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(resultViewHolder);
        } else {
            resultViewHolder = (ResultViewHolder) convertView.getTag();
        }
        resultViewHolder.name.setText(mCities.get(position).getName());
        return convertView;
    }

    public static class ResultViewHolder {
        TextView name;
    }

}
