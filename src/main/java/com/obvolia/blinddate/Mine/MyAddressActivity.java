/*
 * Shows a list of city areas fetched from the server and lets the user pick one as their city.
 * onCreate builds the views and then posts a paged query to the area endpoint with the bearer
 * token. The OkHttp callback parses the reply off the main thread, keeps rows with a positive
 * CityId and installs a new adapter on the UI thread. Tapping a row writes the city name and id
 * under "userInfoFile" in preferencesUtil and closes the screen; the back layout closes it without
 * saving.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Mine.Bean.MyAddressBean;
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

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Replaced by a new list on each successful response; the adapter keeps a reference to this
     * list rather than a copy.
     */
    private List<MyAddressBean> addressBeans;
    private AddressListViewAdapt adapt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request so that listView is set when the callback fills it.
        initViews();
        loadAddressListDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_address);

        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        listView = findViewById(R.id.list_view);

    }

    private void setUpDatas() {
        adapt = new AddressListViewAdapt(addressBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    private void loadAddressListDatas() {
        OkHttpClient okHttpClient = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        JSONObject object = new JSONObject();
        try {
            // Asks for the first page of 30 rows, newest CreateDate first, with every value sent
            // as a string, including wheres as the text "[]".
            object.put("page", "1");
            object.put("wheres", "[]");
            object.put("rows", "30");
            object.put("order", "desc");
            object.put("sort", "CreateDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loadAddressListUrl = AllUrl.HOST + "api/Sys_Areas/GetArea";
        Log.i("i", loadAddressListUrl);
        Log.i("i", String.valueOf(object));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(loadAddressListUrl)
                .post(RequestBody.create(JSON, String.valueOf(object)))
                .build();
        // enqueue runs the callback on an OkHttp worker thread, which is why every view and Toast
        // change below goes through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    JSONObject jsonObject = null;
                    String result = null;
                    try {
                        // The body can only be read once, so the text is kept in result for
                        // parsing and logging.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("i", "--ss" + result);
                    // Body was not JSON
                    if (jsonObject == null) {
                        return;
                    }
                    // optInt gives 0 when "code" is missing, so such replies take the Toast
                    // branch, and optString gives an empty message.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");

                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("rows");
                        Gson gson = new Gson();
                        addressBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.optJSONObject(i);

                            MyAddressBean myAddressBean = gson.fromJson(row.toString(), MyAddressBean.class);
                            // Rows whose CityId is 0 or below are dropped, so only entries with a
                            // positive id are listed and can be chosen.
                            if (myAddressBean.CityId > 0) {
                                addressBeans.add(myAddressBean);
                            }
                        }

                        // A fresh adapter is built here rather than updating the old one, because
                        // addressBeans now points to a new list.
                        MyAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapt = new AddressListViewAdapt(addressBeans);
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            }
                        });

                    } else {
                        runOnUiThread(() -> Toast.makeText(MyAddressActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    class AddressListViewAdapt extends BaseAdapter {
        private List<MyAddressBean> list;

        public AddressListViewAdapt(List<MyAddressBean> list) {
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
            // The row id is just the position, since the rows carry no other stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAddressActivity.this).inflate(R.layout.item_my_address, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_address = convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyAddressBean bean = list.get(position);

            holder.tv_address.setText(bean.CityName);

            // The listener is set again on every call so that a recycled row acts on the bean now
            // at this position, not the one it showed before.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For "A-B" names only the part after the dash is stored as the city
                    if (bean.CityName.contains("-")) {
                        // For "A-B" the stored city is "B", and for "A-B-C" it is also "B". "A-"
                        // splits to just ["A"] because trailing empty parts are dropped, so the
                        // full "A-" is stored. "-" splits to an empty array, so "-" itself is
                        // stored.
                        String[] names = bean.CityName.split("-");
                        if (names.length > 1) {
                            String name = names[1];
                            preferencesUtil.putString("userInfoFile", "CITY", name);
                        } else {
                            preferencesUtil.putString("userInfoFile", "CITY", bean.CityName);
                        }
                    } else {
                        preferencesUtil.putString("userInfoFile", "CITY", bean.CityName);
                    }
                    // The id is saved as text alongside the name, and finish returns to the
                    // previous screen at once.
                    preferencesUtil.putString("userInfoFile", "CITYID", String.valueOf(bean.CityId));
                    finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            TextView tv_address;
        }
    }

    @Override
    public void onClick(View v) {
        // Only layout_back is registered with this listener, so any other id does nothing.
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
