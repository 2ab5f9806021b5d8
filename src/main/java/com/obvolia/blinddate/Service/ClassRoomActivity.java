/*
 * Fetches the first page of video lessons from the server and lists them; tapping a row opens that
 * lesson's web page in WebActivity. onCreate sets up the layout and calls loadNewsListDatas. Its
 * OkHttp callback parses the rows into newsListBean and then posts setUpDatas to the UI thread,
 * which attaches a new adapter. The list has no adapter until a response with code 200 arrives.
 * Code 401 or 202 clears the stored login through clearLoginInfo, and any other code shows the
 * server's msg text as a toast.
 */
package com.obvolia.blinddate.Service;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.NewsListBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class ClassRoomActivity extends BaseActivity {

    private ListView listView;
    private ClassRoomListViewAdapt adapt;
    /**
     * Stays null until a response with code 200 arrives, and is replaced as a whole by each
     * successful load. setUpDatas must only run after it has been filled.
     */
    private List<NewsListBean> newsListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadNewsListDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_class_room);
        listView = findViewById(R.id.list_view);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Builds a new adapter each time around the current newsListBean instance.
     */
    private void setUpDatas() {
        adapt = new ClassRoomListViewAdapt(newsListBean);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }



    /**
     * 视频课堂
     */
    private void loadNewsListDatas() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON;
        JSON = MediaType.parse("application/json");
        JSONObject postJSON = new JSONObject();
        String url="";
        try {
            // Requests page 1 with 10 rows, sorted by CreateDate in descending order. All values,
            // including wheres as "[]", are sent as JSON strings.
            postJSON.put("page","1");
            postJSON.put("wheres","[]");
            postJSON.put("rows","10");
            postJSON.put("sort","CreateDate");
            postJSON.put("order","desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url= AllUrl.HOST + "api/VideoKnowledge_View/GetPageList";

        Log.i("i" , url);
        Log.i("i" , String.valueOf(postJSON));

        // Authorises the request with the token field inherited from BaseActivity as a Bearer
        // token.
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+ token)
                .url(url).post(RequestBody.create(JSON, String.valueOf(postJSON)))
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    JSONObject jsonObject = null;
                    String jsonString = null;
                    try {
                        // The body can be read only once. A read error or a body that is not JSON
                        // makes the callback return without any visible change.
                        jsonString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i" , jsonString);
                    // optInt gives 0 when "code" is missing, so such a reply goes to the toast
                    // branch, and optString gives "" for a missing msg.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 200) {
                        Log.i("i" , String.valueOf(jsonObject));
                        JSONArray rows = jsonObject.optJSONArray("rows");
                        Gson gson = new Gson();
                        newsListBean = new ArrayList<>();
                        // Each row object is turned back into JSON text and mapped onto
                        // NewsListBean by Gson, keeping the server's order.
                        for(int i =0;i<rows.length();i++){
                            NewsListBean bean = gson.fromJson(rows.optJSONObject(i).toString(), NewsListBean.class);
                            newsListBean.add(bean);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpDatas();
                            }
                        });
                    }else if(code==401||code==202){
                        clearLoginInfo();
                    }else {
                        runOnUiThread(() -> Toast.makeText(ClassRoomActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Wraps the given list without copying it, so the adapter shows exactly the rows from the last
     * successful load.
     */
    class ClassRoomListViewAdapt extends BaseAdapter{

        List<NewsListBean> list;
        public ClassRoomListViewAdapt(List<NewsListBean> newsListBean) {
            this.list = newsListBean;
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
            // Uses the position as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is available; otherwise it reuses the
            // ViewHolder kept in the view's tag.
            if(convertView==null){
                convertView = LayoutInflater.from(ClassRoomActivity.this).inflate(R.layout.item_class_room, null);
                viewHolder=new ViewHolder();
                viewHolder.tv_video_time = convertView.findViewById(R.id.tv_video_time);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            final NewsListBean bean = list.get(position);
            viewHolder.tv_title.setText(bean.Title);
            viewHolder.tv_time.setText(bean.PublishDate);
            Log.i("i" , String.valueOf(bean));
            // CoverUrl is relative to AllUrl.HOST, and home_banner is shown when loading fails.
            Picasso.with(ClassRoomActivity.this)
                    .load(AllUrl.HOST+bean.CoverUrl)
                    .error(R.mipmap.home_banner)
                    .into(viewHolder.iv_pic);
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page URL is AllUrl.WebHOST plus the static video page with the
                    // lesson Id as the id query parameter. For example, Id 7 gives
                    // "static/html/video.html?id=7".
                    String url = AllUrl.WebHOST + "static/html/video.html?id="+String.valueOf(bean.Id);
                    Intent intent = new Intent();
                    intent.setClass(ClassRoomActivity.this, WebActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title","视频详情");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_video_time,tv_title,tv_time;
            ImageView iv_pic;
            LinearLayout layout_item;
        }
    }



}
