/*
 * Feeds a ListView of cities and groups the rows under letter headers taken from each city's
 * pinyin. setData stores the list, maps each first letter to the position where its group starts,
 * collects the cities flagged as hot, and refreshes the list. getLetterPosition reads that map so
 * callers can jump to a letter. getView repeats the same first-letter comparison to decide which
 * rows show a header, and forwards row taps with the name and id to the registered
 * OnCityClickListener. setData must run before any row is drawn, because it is where the inflater
 * is created.
 */
package com.obvolia.blinddate.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolia.blinddate.Home.Bean.City;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ListView列表数据适配器
 */
public class CityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;              //打气筒加载布局文件
    private List<City> mCities;                  //城市数据对象
    /**
     * Maps each first letter to the position of the first city in its group; rebuilt on every
     * setData call.
     */
    private HashMap<String, Integer> letterIndexes;                   //字母索引
    /**
     * Runs parallel to the city list: it holds the letter at each position that starts a new group
     * and null at every other position.
     */
    private String[] sections;
    private OnCityClickListener onCityClickListener;                        //接口,点击事件监听
    /**
     * Stored together with locateState by updateLocateState, which then refreshes the list.
     */
    private String locatedCity;
    private Context mContext;
    private int locateState = LOCATING;                                     //定位状态
    private static final int LOCATING = 111;                                //定位中
    /**
     * Filled by setData with each city whose isHot flag is set.
     */
    private List<City> mHotData = new ArrayList<>();                        //热门城市数据

    /**
     * 构造方法
     */
    public CityListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Listview加载数据适配器
     *
     * @param data 数据源
     */
    public void setData(List<City> data) {
        // The list is stored before the null check, so a null argument leaves mCities null and
        // getCount reports zero rows.
        mCities = data;
        // The inflater is created here, not in the constructor, so getView only works after
        // setData has run.
        inflater = LayoutInflater.from(mContext);               //创建打气筒,加载项目布局文件
        if (data == null) {
            data = new ArrayList<>();                           //空数据时按空集合建立索引
        }
        int len = data.size();
        letterIndexes = new HashMap<>();
        sections = new String[len];
        String currentLetter;
        for (int i = 0; i < len; i++) {
            currentLetter = PinyinUtils.getFirstLetter(data.get(i).getPinyin());
            // Row 0 has no previous row, so it is compared against a placeholder and starts a
            // group.
            String previous = i >= 1 ? PinyinUtils.getFirstLetter(data.get(i - 1).getPinyin())
                    : "";
            // If the first letters are a, a, b, the map becomes a→0 and b→2, with sections[0]=a,
            // sections[1]=null and sections[2]=b. If a letter shows up again later in the list,
            // put overwrites its position with the later index.
            if (!TextUtils.equals(currentLetter, previous)) {
                letterIndexes.put(currentLetter, i);
                sections[i] = currentLetter;
            }
            if (data.get(i).isHot()) {
                mHotData.add(data.get(i));
            }
        }
        notifyDataSetChanged();             //刷新数据
    }

    /**
     * 刷新定位城市状态
     *
     * @param state       城市状态
     * @param locatedCity 定位城市
     */
    public void updateLocateState(int state, String locatedCity) {
        this.locateState = state;
        this.locatedCity = locatedCity;
        notifyDataSetChanged();
    }

    /**
     * 获取数据索引
     *
     * @param letter 关键字
     * @return 索引值
     */
    public int getLetterPosition(String letter) {
        // Returns -1 when no city starts with the letter; setData must have run first, because the
        // map is created there.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    /**
     * 返回单个城市数据
     *
     * @param position 位置
     * @return 城市数据对象
     */
    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the data changes.
        return position;
    }

    /**
     * 构建城市列表项视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        final CityViewHolder cityViewHolder;
        // The child views are looked up once per inflated row and cached in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cp_item_city_listview, parent, false);
            cityViewHolder = new CityViewHolder();
            cityViewHolder.tv_letter = convertView.findViewById(R.id.tv_letter);
            cityViewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            cityViewHolder.layout_item = convertView.findViewById(R.id.layout_item);
            cityViewHolder.layout_letter = convertView.findViewById(R.id.layout_letter);
            convertView.setTag(cityViewHolder);
        } else {
            cityViewHolder = (CityViewHolder) convertView.getTag();
        }
        final String city = mCities.get(position).getName();
        cityViewHolder.tv_name.setText(city);
        String currentLetter = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
        String previousLetter = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
        // This is the same test setData uses, so headers appear exactly at the positions stored in
        // letterIndexes.
        if (!TextUtils.equals(currentLetter, previousLetter)) {
            cityViewHolder.layout_letter.setVisibility(View.VISIBLE);
            cityViewHolder.tv_letter.setText(currentLetter);
        } else {
            // Hiding the header explicitly matters because a recycled row may still be showing the
            // header from its previous position.
            cityViewHolder.layout_letter.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row reports its current position, not
        // an old one.
        cityViewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {                      //若监听不为null,开始启动监听
                    // The name is captured when the row is bound, while the id is read from
                    // mCities when the tap happens.
                    onCityClickListener.onCityClick(city,mCities.get(position).getId());
                }
            }
        });
        return convertView;
    }

    public static class CityViewHolder {
        RelativeLayout layout_item;
        RelativeLayout layout_letter;
        TextView tv_letter;                 //字母
        TextView tv_name;                   //城市名字
    }

    /**
     * 接口回调方法
     */
    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(String name,int id);
        void onLocateClick();
    }
}
