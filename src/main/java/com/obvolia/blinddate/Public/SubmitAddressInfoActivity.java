/*
 * Shows three linked wheels for province, city and district, filled from a city tree fetched on
 * start. The chosen district's name and id are saved into the Hawk-stored "info" bean before the
 * birthday step opens. loadCityTreeDatas posts the request and parses a code-311 reply into
 * cityPickerBean on the OkHttp thread. It then runs setUpDatas on the UI thread, which cascades
 * chooseProvinceDatas(0), chooseCityDatas(0) and chooseAreaDatas(0). Turning any wheel repeats the
 * cascade from that level down. The back key is consumed, so this screen is left through the next
 * button.
 */
package com.obvolia.blinddate.Public;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Home.Bean.AreasBean;
import com.obvolia.blinddate.Home.Bean.CityPickerBean;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAddressInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the selected district. It stays null until the tree is loaded and a cascade reaches a
     * city that has districts, and the next button needs it.
     */
    private AreasBean.ChildrenBeanX.ChildrenBean areabean;
    /**
     * The current province and city, used to turn the lower wheels' indices back into beans.
     */
    private AreasBean provinceBean;
    private AreasBean.ChildrenBeanX cityBean;

    /**
     * Each cascade replaces these with new lists, so a new adapter is built every time for the
     * wheel to show them.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> areaList;
    private WheelView wheelView;
    private WheelView wheel1View;
    private WheelView wheel2View;
    private ArrayWheelAdapter adapter_0;
    private ArrayWheelAdapter adapter_1;
    private ArrayWheelAdapter adapter_2;
    /**
     * Assigned on the network thread and read by the choose methods on the UI thread after
     * runOnUiThread.
     */
    private CityPickerBean cityPickerBean;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system never finishes this activity from
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        setContentView(R.layout.activity_submit_address_info);
        cityList = new ArrayList<>();
        provinceList = new ArrayList<>();
        areaList = new ArrayList<>();
        initViews();
        // Runs after initViews, because a successful response rebuilds the wheel adapters.
        loadCityTreeDatas();
    }

    private void initViews() {
        findViewById(R.id.layout_next).setOnClickListener(this);

        wheelView = findViewById(R.id.wheelView);
        wheel1View = findViewById(R.id.wheelview_1);
        wheel2View = findViewById(R.id.wheelview_2);




        wheelView.setCyclic(false);//是否可循环滑动
        wheelView.setDividerColor(getResources().getColor(R.color.mainColor));
        wheelView.setTextColorCenter(getResources().getColor(R.color.titleColor));
        wheelView.setDividerType(WheelView.DividerType.WRAP);
        wheelView.setDividerWidth(5);

        wheel1View.setCyclic(false);//是否可循环滑动
        wheel1View.setDividerColor(getResources().getColor(R.color.mainColor));
        wheel1View.setTextColorCenter(getResources().getColor(R.color.titleColor));
        wheel1View.setDividerType(WheelView.DividerType.WRAP);
        wheel1View.setDividerWidth(5);

        wheel2View.setCyclic(false);//是否可循环滑动
        wheel2View.setDividerColor(getResources().getColor(R.color.mainColor));
        wheel2View.setTextColorCenter(getResources().getColor(R.color.titleColor));
        wheel2View.setDividerType(WheelView.DividerType.WRAP);
        wheel2View.setDividerWidth(5);

        // These placeholders show until the tree arrives. Selecting one reaches the choose
        // methods, which do nothing while their beans are null.
        provinceList.add("暂无数据");
        cityList.add("暂无数据");
        areaList.add("暂无数据");
        Log.i("i", "-----加载数据");

        adapter_0 = new ArrayWheelAdapter(provinceList);
        wheelView.setAdapter(adapter_0);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {

                chooseProvinceDatas(i);

            }
        });


        adapter_1 = new ArrayWheelAdapter(cityList);
        wheel1View.setAdapter(adapter_1);
        wheel1View.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {

                chooseCityDatas(i);

            }
        });


        adapter_2 = new ArrayWheelAdapter(areaList);
        wheel2View.setAdapter(adapter_2);
        wheel2View.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                chooseAreaDatas(i);
            }
        });


    }


    /**
     * Rebuilds the province labels from cityPickerBean.children and resets the cascade to index 0.
     * The first province, its first city and that city's first district therefore become the
     * selection, and next works without touching any wheel.
     */
    private void setUpDatas() {
        provinceList = new ArrayList<>();
        for (int i = 0; i < cityPickerBean.children.size(); i++) {
            AreasBean areasBean = cityPickerBean.children.get(i);
            provinceList.add(areasBean.name);
            Log.i("i", areasBean.name + "-----");
        }

        adapter_0 = new ArrayWheelAdapter(provinceList);
        wheelView.setAdapter(adapter_0);
        chooseProvinceDatas(0);


    }

    /**
     * Only records the district. Index j lines up with cityBean.children because areaList was
     * built from it in the same order.
     */
    private void chooseAreaDatas(int j){
        if (cityBean != null) {
            if (cityBean.children.size() > 0) {
                areabean = cityBean.children.get(j);

            }
        }
    }
    /**
     * When the province has no cities, the method returns without touching the city or district
     * state. A city with no districts leaves an empty wheel, and chooseAreaDatas(0) then sets
     * nothing.
     */
    private void chooseCityDatas(int i){
        if (provinceBean != null) {
            if (provinceBean.children.size() > 0) {
                cityBean = provinceBean.children.get(i);

                areaList = new ArrayList<>();

                for (int j = 0; j < cityBean.children.size(); j++) {

                    AreasBean.ChildrenBeanX.ChildrenBean childrenBean = cityBean.children.get(j);

                    areaList.add(childrenBean.name);
                    Log.i("i", childrenBean.name);
                }

                adapter_2 = new ArrayWheelAdapter(areaList);
                wheel2View.setAdapter(adapter_2);
                chooseAreaDatas(0);
            }
        }
    }
    /**
     * Same pattern one level up: it resolves the province, rebuilds the city wheel and selects its
     * first city. It does nothing while the tree is unloaded or empty.
     */
    private void chooseProvinceDatas(int i) {
        if (cityPickerBean != null) {
            if (cityPickerBean.children.size() > 0) {
                provinceBean = cityPickerBean.children.get(i);

                cityList = new ArrayList<>();

                for (int j = 0; j < provinceBean.children.size(); j++) {

                    AreasBean.ChildrenBeanX childrenBeanX = provinceBean.children.get(j);

                    cityList.add(childrenBeanX.name);
                }

                adapter_1 = new ArrayWheelAdapter(cityList);
                wheel1View.setAdapter(adapter_1);
                chooseCityDatas(0);
            }
        }
    }


    /**
     * Posts paging fields as strings: page "1", rows "10000", sorted by Id ascending. "wheres" is
     * sent as the text "[]", not as a JSON array.
     */
    private void loadCityTreeDatas() {

        Log.i("i", AllUrl.HOST + "api/Sys_Citys/GetCityTree");
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject data = new JSONObject();
        try {

            data.put("page", "1");
            data.put("wheres", "[]");
            data.put("rows", "10000");
            data.put("sort", "Id");
            data.put("order", "asc");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final RequestBody body = RequestBody.create(JSON, String.valueOf(data));
        final Request request = new Request.Builder().url(AllUrl.HOST + "api/Sys_Citys/GetCityTree").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also called by hand for read and parse errors below, so all of those show this
                // same network toast.
                runOnUiThread(() -> Toast.makeText(SubmitAddressInfoActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {


                    String source = null;
                    try {
                        source = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }

                    JSONObject js = null;
                    try {
                        js = new JSONObject(source);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", source);
                    int code = js.optInt("code");
                    String msg = js.optString("msg");
                    // Only code 311 is treated as success here, and the error text is read from
                    // the "msg" key.
                    if (code == 311) {
                        Log.i("i", String.valueOf(js));
                        JSONObject data = js.optJSONObject("data");
                        Gson gson = new Gson();
                        // Gson maps the "data" object onto CityPickerBean. Its children are the
                        // provinces used by setUpDatas.
                        cityPickerBean = gson.fromJson(data.toString(),CityPickerBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // setUpDatas replaces wheel adapters, so it must run on the UI
                                // thread.
                                setUpDatas();

                            }
                        });


                    } else {
                        runOnUiThread(() -> Toast.makeText(SubmitAddressInfoActivity.this, msg, Toast.LENGTH_SHORT).show());

                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_next:
                // With no district chosen, it shows a toast. It reloads the tree only if it never
                // arrived, then stays on this screen.
                if (areabean == null) {
                    Toast.makeText(this, "请选择工作地区", Toast.LENGTH_SHORT).show();
                    if (cityPickerBean == null) {
                        loadCityTreeDatas();
                    }
                    return;
                }

                // When no "info" bean is stored yet, a new one is created. Only city and cityId
                // are overwritten, and the whole bean is saved back under the same key.
                LoginInfoBean infoBean = Hawk.get("info");
                if (infoBean == null) {
                    infoBean = new LoginInfoBean();
                }
                infoBean.city = areabean.name;
                infoBean.cityId = String.valueOf(areabean.id);
                Hawk.put("info", infoBean);


                Intent intent = new Intent();
                // Opens the birthday step without finishing this activity, so it stays on the back
                // stack.
                intent.setClass(SubmitAddressInfoActivity.this, SubmitBirthdayInfoActivity.class);
                startActivity(intent);

                break;
            default:
                break;

        }
    }
}
