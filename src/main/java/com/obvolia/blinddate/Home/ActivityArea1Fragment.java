/*
 * Loads up to 30 live-room entries with State 1 in one request and shows them in a two-column grid
 * through a MultiTypeAdapter. onCreateView looks up the RecyclerView and starts the request. On a
 * reply with code 200, the rows are parsed into a fresh beans list on the OkHttp thread, and
 * setUpDatas then builds a new adapter on the UI thread. LiveViewBinder binds each LiveBean to a
 * grid cell and opens LiveDetailsActivity on a tap. VideoListViewAdapt is a ListView adapter that
 * binds the same layout and fields.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvolia.blinddate.Live.Bean.LiveBean;
import com.obvolia.blinddate.Live.LiveDetailsActivity;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityArea1Fragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    /**
     * Replaced as a whole on each successful load. setUpDatas then hands it to a new adapter.
     */
    private List<LiveBean> beans;
    private MultiTypeAdapter adapter;
    private VideoListViewAdapt adapt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity_area_1, container, false);
        initViews();
        loadLiveListDatas();
        return view;
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Must run on the UI thread after beans has been filled. Each call builds a new adapter,
     * registers LiveViewBinder for LiveBean and sets a grid two spans wide, so a repeated load
     * replaces the whole list.
     */
    private void setUpDatas() {
        adapter = new MultiTypeAdapter();
        adapter.register(LiveBean.class, new LiveViewBinder());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        adapter.setItems(beans);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void loadLiveListDatas() {
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // A single fixed request with no paging: page 1, 30 rows, filter State equal to 1,
            // newest Id first.
            jsonObject.put("page", "1")
                    .put("wheres", "[{'name':'State','value':'1'}]")
                    .put("rows", "30")
                    .put("sort", "Id")
                    .put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/LiveRoomReserveView/GetPageData");
        Log.i("i", String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/LiveRoomReserveView/GetPageData")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        // The call runs asynchronously. Its callbacks arrive on an OkHttp worker thread, so view
        // work is posted to the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String string = null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject itemObject = null;
                    try {
                        itemObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--直播" + string);
                    // A missing code reads as 0 and leads to the toast branch. message is empty
                    // when absent.
                    int code = itemObject.optInt("code");
                    String message = itemObject.optString("message");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    if (code == 200) {
                        JSONArray rows = itemObject.optJSONArray("rows");
                        Gson gson = new Gson();
                        // The list is built on the worker thread. The UI thread reads it only in
                        // setUpDatas, after the runnable below is posted.
                        beans = new ArrayList<>();
                        for (int i = 0; i < rows.length(); i++) {
                            LiveBean bean = gson.fromJson(rows.optJSONObject(i).toString(), LiveBean.class);
                            beans.add(bean);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpDatas();
                            }
                        });
                    } else {
                        // A non-200 reply shows the server message and leaves any grid already
                        // shown in place.
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Binder used by the MultiTypeAdapter for LiveBean items. It inflates a cell against the
     * parent without attaching it, then fills the cell on each bind.
     */
    public class LiveViewBinder extends ItemViewBinder<LiveBean, LiveViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_activity_area_1, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder vHolder, @NonNull LiveBean item) {
            vHolder.tv_title.setText(item.Title);
            // tv_num shows the begin date string as the server sent it.
            vHolder.tv_num.setText(item.BeginDate);
            // A tap passes the room id, the entry Id and the title as string extras to the detail
            // screen.
            vHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LiveDetailsActivity.class);
                    intent.putExtra("roomId", String.valueOf(item.LiveRoomId));
                    intent.putExtra("Id", String.valueOf(item.Id));
                    intent.putExtra("info", item.Title);
                    startActivity(intent);
                }
            });
            // CoverUrl is a path joined onto HOST to form the image address.
            Glide.with(getActivity()).load(AllUrl.HOST + item.CoverUrl).into(vHolder.iv_pic);
        }

        /**
         * Looks up the cell's views once, when the holder is created, so binding does not search
         * the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout_item;
            TextView tv_title;
            TextView tv_num;
            ImageView iv_pic;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layout_item = itemView.findViewById(R.id.layout_item);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_title = itemView.findViewById(R.id.tv_title);
                iv_pic = itemView.findViewById(R.id.iv_pic);
            }
        }

    }


    /**
     * ListView adapter over a list of LiveBean, using the same item layout as the grid cells. It
     * stores the list it is given.
     */
    class VideoListViewAdapt extends BaseAdapter {

        private List<LiveBean> list = new ArrayList<>();

        public VideoListViewAdapt(List<LiveBean> arrays) {
            this.list = arrays;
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
        public long getItemId(int positon) {
            return positon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated and their views looked up once, then kept in the tag for
            // recycled rows.
            ViewHolder vHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_activity_area_1, null);

                vHolder = new ViewHolder();
                vHolder.layout_item = convertView.findViewById(R.id.layout_item);
                vHolder.tv_num = convertView.findViewById(R.id.tv_num);
                vHolder.tv_title = convertView.findViewById(R.id.tv_title);
                vHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }

            LiveBean bean = list.get(position);
            vHolder.tv_title.setText(bean.Title);
            vHolder.tv_num.setText(bean.BeginDate);
            // This tap passes only the room id and the title. No Id extra is set here, unlike in
            // LiveViewBinder.
            vHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LiveDetailsActivity.class);
                    intent.putExtra("roomId", String.valueOf(bean.LiveRoomId));
                    intent.putExtra("info", bean.Title);
                    startActivity(intent);
                }
            });

            vHolder.tv_title.setText(bean.Title);

            // The cover image address is HOST followed by the item's CoverUrl path.
            Glide.with(getActivity()).load(AllUrl.HOST + bean.CoverUrl).into(vHolder.iv_pic);

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            TextView tv_num;
            TextView tv_title;
            ImageView iv_pic;
        }
    }
}
