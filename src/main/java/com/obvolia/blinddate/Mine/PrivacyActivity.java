/*
 * Shows the user's privacy switches as a list and saves each change to the server as soon as it is
 * tapped. On creation it asks the server for the privacy record, parses the first returned row
 * into privacyBean, keeps that row's raw JSON in savedPrivacy, and then builds the list adapter on
 * the UI thread. Each row's switch icon reads one field of privacyBean. A tap flips that field,
 * redraws the list and posts the full set of switches. A confirmed update becomes the new
 * savedPrivacy; any other outcome rebuilds privacyBean from savedPrivacy, so the switches show the
 * last saved state again.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Mine.Bean.PrivacyBean;
import com.obvolia.blinddate.Mine.Bean.UserInfoCellBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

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

/*
隐私设置
* */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The list has a header and a footer view around the switch rows. The adapter's positions
     * therefore start at the first switch row, not at the header.
     */
    private ListView listView;
    private View headerView,footerView;
    private UserListViewAdapt adapt;

    /**
     * Working copy of the switches. Taps flip it in place, and it is replaced from savedPrivacy
     * when an update is not confirmed. It stays null until a load returns at least one row.
     */
    private PrivacyBean privacyBean;
    /**
     * Holds either the loaded row's JSON or the last confirmed MainData object. Both parse back
     * into PrivacyBean through their Show* keys.
     */
    private String savedPrivacy; // the switches as the server last saved them
    private List<UserInfoCellBean> cellBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        // The views must exist before the load starts, because the load callback's setUpDatas uses
        // listView.
        initViews();
        loadUserInfoDatas();
    }

    private void initViews(){
        // The layout must be set before any findViewById call below can find the views.
        setContentView(R.layout.activity_privacy);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        listView = findViewById(R.id.list_view);
        // Header and footer are added here, before setUpDatas sets the adapter. On older Android
        // versions, ListView only accepts header views before an adapter is set.
        headerView = LayoutInflater.from(this).inflate(R.layout.privacy_header_view,null);
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.user_info_footer_view,null);
        listView.addFooterView(footerView);
    }

    /**
     * Builds the thirteen row titles. Their order fixes the field mapping in getView and in the
     * click handler: index 0 is hobbies, and index 12 falls into the final else branch, which is
     * nation. Only the first call creates and attaches the adapter. A later call builds a new
     * title list, but the existing adapter keeps the list it was first given.
     */
    private void setUpDatas(){
        cellBeans = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add("我的爱好");
        list.add("是否独生子女");
        list.add("是否有小孩");
        list.add("职业");
        list.add("住房情况");
        list.add("买车情况");
        list.add("体重");
        list.add("单位性质");
        list.add("毕业院校");
        list.add("血型");
        list.add("星座");
        list.add("属相");
        list.add("民族");
        if (adapt == null){
            adapt = new UserListViewAdapt(list);
            listView.setAdapter(adapt);
        }
        adapt.notifyDataSetChanged();
    }

    /**
     * Posts a paged query with page 1, at most 30 rows, sorted by Id in descending order, and an
     * empty filter array sent as the string "[]". Only the first returned row is used as the
     * privacy record. The callback runs on OkHttp's background thread, so privacyBean and
     * savedPrivacy are assigned there; only the list setup is posted to the UI thread.
     */
    private void loadUserInfoDatas(){
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        String url = AllUrl.HOST + "api/App_UserPrivacy/GetPageData";
        Log.i("i", url);
        JSONObject params = new JSONObject();
        try {
            params.put("page", "1");
            params.put("wheres", "[]");
            params.put("rows", "30");
            params.put("order", "desc");
            params.put("sort", "Id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is authenticated with the bearer token inherited from the base activity.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(JSON, String.valueOf(params)))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String string = null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body that cannot be read or parsed is handed to onFailure like a
                        // network error. That leaves the list unfilled.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "xx" + string);
                    // Load success is code 200. Codes 401 and 202 go to clearLoginInfo. Any other
                    // code shows the server's message field as a toast.
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    if (code == 200) {
                        Log.i("i", "11111");
                        JSONArray jsonArray = jsonObject.optJSONArray("rows");
                        // With zero rows nothing is shown, and privacyBean stays null.
                        if (jsonArray.length() > 0) {
                            try {
                                JSONObject row = jsonArray.getJSONObject(0);
                                Gson gson = new Gson();
                                // The same row is kept twice: parsed, to drive the switches, and
                                // as text, so a rejected update can rebuild privacyBean from it.
                                privacyBean = gson.fromJson(row.toString(), PrivacyBean.class);
                                savedPrivacy = row.toString();
                                // setUpDatas touches the ListView, so it must run on the UI
                                // thread. privacyBean is already assigned when it runs, and
                                // getView relies on that.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setUpDatas();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if(code == 401 || code == 202){
                        clearLoginInfo();
                    }else{
                        Log.i("i", "22222");
                        runOnUiThread(() -> Toast.makeText(PrivacyActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Sends every switch, not just the one tapped, inside a MainData wrapper together with uid.
     * The server record is therefore replaced as a whole from privacyBean. It reads privacyBean at
     * call time, on the UI thread, right after the tap changed it.
     */
    private void loadChangePrivacyDatas(){
        String url = AllUrl.HOST + "api/App_UserPrivacy/Update";
        Log.i("i", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject mainData = new JSONObject();
        try {
            mainData.put("UserId",  uid);
            // Each Show* value is sent as the int held in privacyBean. A value of 1 is what draws
            // the on switch in getView.
            mainData.put("ShowHobbys",  privacyBean.ShowHobbys);
            mainData.put("ShowOnlySon",  privacyBean.ShowOnlySon);
            mainData.put("ShowHasChildren",  privacyBean.ShowHasChildren);
            mainData.put("ShowVocation",  privacyBean.ShowVocation);
            mainData.put("ShowHasBuyRoom",  privacyBean.ShowHasBuyRoom);
            mainData.put("ShowHasBuyCar",  privacyBean.ShowHasBuyCar);
            mainData.put("ShowWeight",  privacyBean.ShowWeight);
            mainData.put("ShowUnitType",  privacyBean.ShowUnitType);
            mainData.put("ShowSchools",  privacyBean.ShowSchools);
            mainData.put("ShowBloodType",  privacyBean.ShowBloodType);
            mainData.put("ShowZodiac",  privacyBean.ShowZodiac);
            mainData.put("ShowNation",  privacyBean.ShowNation);
            mainData.put("ShowConstellation",  privacyBean.ShowConstellation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MainData",mainData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs when the request fails, or when the reply cannot be read or parsed. The
                // rollback is posted to the UI thread because it redraws the list.
                runOnUiThread(() -> {
                    Toast.makeText(PrivacyActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    privacyBean = new Gson().fromJson(savedPrivacy, PrivacyBean.class); // not saved: the switches go back
                    adapt.notifyDataSetChanged();
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.body() != null) {
                    String string = null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", string);
                    int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("msg");
                    // Update success is code 311, not the 200 used by the load. The error text is
                    // read from the msg key rather than message.
                    if (code == 311) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After a confirmed save, the sent MainData becomes the rollback
                                // point; its Show* keys parse back into PrivacyBean just like the
                                // loaded row. Example: the weight switch is tapped from 1 to 0 and
                                // the server answers 311. A later tap that fails then restores
                                // weight as 0, not 1.
                                savedPrivacy = String.valueOf(mainData);
                            }
                        });
                    } else if(code == 401 || code == 202){
                        // An expired or rejected login skips the rollback. Control goes to
                        // clearLoginInfo instead.
                        clearLoginInfo();
                    }else{
                        runOnUiThread(() -> {
                            Toast.makeText(PrivacyActivity.this, message, Toast.LENGTH_SHORT).show();
                            privacyBean = new Gson().fromJson(savedPrivacy, PrivacyBean.class); // not saved: the switches go back
                            adapt.notifyDataSetChanged();
                        });
                    }
                }
            }
        });
    }

    /**
     * Holds only the row titles. Each row's on/off state comes from the activity's privacyBean, so
     * rows must not be drawn before privacyBean is loaded.
     */
    class UserListViewAdapt extends BaseAdapter {

        private List<String> list = new ArrayList<>();

        public UserListViewAdapt(List<String> list) {
            this.list = list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every branch below therefore sets both the line visibility and
            // the switch icon explicitly; a branch that left either unset would show a recycled
            // row's old state.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PrivacyActivity.this).inflate(R.layout.item_privacy, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.iv_status = convertView.findViewById(R.id.iv_status);
                holder.layout_line = convertView.findViewById(R.id.layout_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String title = list.get(position);
            holder.tv_title.setText(title);

            // The first row hides its line view, and every other row shows it.
            if(position == 0){
                holder.layout_line.setVisibility(View.GONE);
            }else{
                holder.layout_line.setVisibility(View.VISIBLE);
            }


            // The position selects the privacyBean field, in the same order as the titles: 0
            // hobbies, 1 only child, 2 children, 3 vocation, 4 housing, 5 car, 6 weight, 7 unit
            // type, 8 schools, 9 blood type, 10 constellation, 11 zodiac, and 12 (else) nation. A
            // value of 1 shows switch_1. Any other value, including 0, shows switch_0.
            if (position == 0){
                if (privacyBean.ShowHobbys == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 1){
                if (privacyBean.ShowOnlySon == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 2){
                if (privacyBean.ShowHasChildren == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 3){
                if (privacyBean.ShowVocation == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 4){
                if (privacyBean.ShowHasBuyRoom == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 5){
                if (privacyBean.ShowHasBuyCar == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 6){
                if (privacyBean.ShowWeight == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 7){
                if (privacyBean.ShowUnitType == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 8){
                if (privacyBean.ShowSchools == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            } else if (position == 9){
                if (privacyBean.ShowBloodType == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            } else if (position == 10){
                if (privacyBean.ShowConstellation == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else if (position == 11){
                if (privacyBean.ShowZodiac == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }else{
                if (privacyBean.ShowNation == 1){
                    holder.iv_status.setImageResource(R.mipmap.switch_1);
                }else{
                    holder.iv_status.setImageResource(R.mipmap.switch_0);
                }
            }

            // A new listener is bound on every getView call. The captured position then always
            // matches the row a recycled view currently shows.
            holder.iv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the field for this position with the same mapping as above. A value of
                    // 1 becomes 0, and 0 or any other value becomes 1.
                    if (position == 0){
                        if (privacyBean.ShowHobbys == 1){
                            privacyBean.ShowHobbys = 0;
                        }else{
                            privacyBean.ShowHobbys = 1;
                        }
                    }else if (position == 1){
                        if (privacyBean.ShowOnlySon == 1){
                            privacyBean.ShowOnlySon = 0;
                        }else{
                            privacyBean.ShowOnlySon = 1;
                        }
                    }else if (position == 2){
                        if (privacyBean.ShowHasChildren == 1){
                            privacyBean.ShowHasChildren = 0;
                        }else{
                            privacyBean.ShowHasChildren = 1;
                        }
                    }else if (position == 3){
                        if (privacyBean.ShowVocation == 1){
                            privacyBean.ShowVocation = 0;
                        }else{
                            privacyBean.ShowVocation = 1;
                        }
                    }else if (position == 4){
                        if (privacyBean.ShowHasBuyRoom == 1){
                            privacyBean.ShowHasBuyRoom = 0;
                        }else{
                            privacyBean.ShowHasBuyRoom = 1;
                        }
                    }else if (position == 5){
                        if (privacyBean.ShowHasBuyCar == 1){
                            privacyBean.ShowHasBuyCar = 0;
                        }else{
                            privacyBean.ShowHasBuyCar = 1;
                        }
                    }else if (position == 6){
                        if (privacyBean.ShowWeight == 1){
                            privacyBean.ShowWeight = 0;
                        }else{
                            privacyBean.ShowWeight = 1;
                        }
                    }else if (position == 7){
                        if (privacyBean.ShowUnitType == 1){
                            privacyBean.ShowUnitType = 0;
                        }else{
                            privacyBean.ShowUnitType = 1;
                        }
                    }else if (position == 8){
                        if (privacyBean.ShowSchools == 1){
                            privacyBean.ShowSchools = 0;
                        }else{
                            privacyBean.ShowSchools = 1;
                        }
                    }else if (position == 9){
                        if (privacyBean.ShowBloodType == 1){
                            privacyBean.ShowBloodType = 0;
                        }else{
                            privacyBean.ShowBloodType = 1;
                        }
                    }else if (position == 10){
                        if (privacyBean.ShowConstellation == 1){
                            privacyBean.ShowConstellation = 0;
                        }else{
                            privacyBean.ShowConstellation = 1;
                        }
                    }else if (position == 11){
                        if (privacyBean.ShowZodiac == 1){
                            privacyBean.ShowZodiac = 0;
                        }else{
                            privacyBean.ShowZodiac = 1;
                        }
                    }else{
                        if (privacyBean.ShowNation == 1){
                            privacyBean.ShowNation = 0;
                        }else{
                            privacyBean.ShowNation = 1;
                        }
                    }
                    // The list is redrawn at once, before the server answers, and then the update
                    // is sent. If the update is not confirmed, the callbacks rebuild privacyBean
                    // from savedPrivacy and redraw again.
                    adapt.notifyDataSetChanged();
                    loadChangePrivacyDatas();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            RelativeLayout layout_item,layout_line;
            ImageView iv_status;
        }
    }

    @Override
    public void onClick(View v) {
        // The back area closes the screen. No other view is registered with this listener.
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
