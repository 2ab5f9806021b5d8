/*
 * Shows and edits the signed-in user's profile and partner conditions in one ListView with a
 * header and a footer. On start it fetches one profile record into allBean. setUpDatas then turns
 * that record into title and value rows for whichever tab the type field selects: 22 rows for the
 * user's own details or 16 for the wanted partner. Tapping a row opens a text dialog or a wheel
 * picker. Own-detail edits go to loadMyUserInfoDatas as a string type code plus text, while
 * condition edits first change allBean and then send the whole condition set. Each update answered
 * with code 311 fetches the profile again, so the list shows what the server holds.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolia.blinddate.Mine.Bean.UserInfoAllBean;
import com.obvolia.blinddate.Mine.Bean.UserInfoCellBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. The back button, the four header cells and the two tab
 * buttons all route to onClick below. List rows get their own listeners from the adapter, because
 * their meaning depends on both the row position and the current tab.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private View              headerView;
    private View              footerView;
    private ListView          listView;
    private TextView          tv_name;
    private TextView          tv_info;
    private TextView          tv_love;
    private UserListViewAdapt adapt;
    private RelativeLayout    line_category_left;
    private RelativeLayout    line_category_right;
    /**
     * Selects the tab. 0 shows and edits the user's own details; any other value (only 1 is ever
     * set, by the right tab button) shows and edits the partner conditions. setUpDatas, the row
     * click listener and every picker callback read this field when they run, not when they were
     * created.
     */
    private int               type       = 0;
    /**
     * Chooses which upload onActivityResult starts for the picked file. 0 sends it to the image
     * upload, any other value to the video upload. It is set just before each picker opens,
     * because the picker result itself does not say which cell asked for it.
     */
    private int               fileType   = 0;
    /**
     * Marital status picked on the own-details tab. It is held here while the proof image is
     * chosen and uploaded, and it is only sent, as update type 3, after that upload answers with
     * code 311.
     */
    private String            maritalValue= "";
    /**
     * Server path of the last uploaded proof image. loadMyUserInfoDatas adds it as Proves whenever
     * the type is 3, so it must be assigned before that call is made.
     */
    private String            proofImageUrl= "";
    /**
     * Tells the image upload what the picked image is for. 0 makes it the avatar, saved as update
     * type 0; 1 makes it the marital proof, saved together with maritalValue as update type 3.
     */
    private int               imgTag     = 0;
    /**
     * Request code for the Matisse video chooser opened by openVideoDatas. onActivityResult tells
     * it apart from PictureSelector's CHOOSE_REQUEST by this value, and for this code it only logs
     * the chosen URIs.
     */
    private static final int  REQUEST_CODE_CHOOSE = 23;
    private ImageView         iv_user;

    /**
     * Last profile record fetched from the server; it is null until the first fetch answers with
     * at least one row. Partner-condition edits write their choice into it first, and then
     * loadChangeOtherInfoDatas sends every condition field read from it.
     */
    private UserInfoAllBean allBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before the fetch starts, because the fetch's answer calls
        // setUpDatas, which writes into the header views and the list.
        super.onCreate(savedInstanceState);
        clickMainColor();
        initViews();
        loadUserInfoDatas();

    }

    /**
     * Inflates the screen and wires its click targets. The header holds the avatar and the hobby
     * and profile texts, four tappable cells, and the two tab buttons with their underline views.
     * The footer is only appended to the list.
     */
    private void initViews()
    {
        setContentView(R.layout.activity_user_info);
        findViewById(R.id.layout_back).setOnClickListener(this);
        listView = findViewById(R.id.list_view);

        //添加HeaderView
        headerView = LayoutInflater.from(this).inflate(R.layout.user_info_header_view, null);
        // The header and footer are added before setUpDatas first calls setAdapter, which ListView
        // on older platform versions requires. Header views are not counted in the wrapped
        // adapter's positions, so position 0 in getView is the first data row.
        listView.addHeaderView(headerView);
        tv_info = headerView.findViewById(R.id.tv_info);
        tv_love = headerView.findViewById(R.id.tv_love);
        tv_name = headerView.findViewById(R.id.tv_name);
        iv_user = headerView.findViewById(R.id.iv_user);
        headerView.findViewById(R.id.layout_cell_0).setOnClickListener(this);
        headerView.findViewById(R.id.layout_cell_1).setOnClickListener(this);
        headerView.findViewById(R.id.layout_cell_2).setOnClickListener(this);
        headerView.findViewById(R.id.layout_cell_3).setOnClickListener(this);
        //添加FooterView
        footerView = LayoutInflater.from(this).inflate(R.layout.user_info_footer_view, null);
        listView.addFooterView(footerView);
        // The tab buttons and their underlines live inside the header, so they scroll away
        // together with the list rows.
        headerView.findViewById(R.id.layout_category_left).setOnClickListener(this);
        headerView.findViewById(R.id.layout_category_right).setOnClickListener(this);
        line_category_left = headerView.findViewById(R.id.line_category_left);
        line_category_right = headerView.findViewById(R.id.line_category_right);



    }

    /**
     * Rebuilds the whole row list from allBean for the current tab each time it runs; nothing is
     * kept from the previous build. It must run on the UI thread, because it sets views and the
     * adapter, so the network callback posts it there.
     */
    private void setUpDatas() {
        if (allBean == null) {
            return; // the profile has not come yet: its answer sets the rows up for the tab chosen
        }
        // The hobby and profile texts come straight from the record; they are set again on every
        // rebuild, including each tab switch.
        tv_love.setText(allBean.Hobbys);
        tv_info.setText(allBean.Profile);

        // The record holds a path on the server, so AllUrl.HOST is put in front of it. When there
        // is no path, the bundled default icon is shown instead.
        if (allBean.HeadImageUrl != null) {
            Picasso.with(this).load(AllUrl.HOST+allBean.HeadImageUrl).into(iv_user);
        } else {
            iv_user.setImageDrawable(getResources().getDrawable(R.mipmap.user_icon));
        }
        // Each row pairs a title with its display text. A row's index here must match the position
        // branches in the adapter's click listener, so adding, removing or reordering titles means
        // changing both places together.
        List<UserInfoCellBean> list = new ArrayList<>();
        if (type == 0) {
            Log.i("i","-------"+type);

            // Own-details titles, 22 in all: nickname, gender, birthday, height, monthly income,
            // work area, education, marital status, only child, has children, job, housing, car,
            // native place, weight, employer name, employer type, school, blood type, star sign,
            // zodiac animal and ethnic group.
            List<String> titleList = new ArrayList<>();
            titleList.add("昵称");
            titleList.add("性别");
            titleList.add("生日");
            titleList.add("身高");
            titleList.add("月收入");
            titleList.add("工作地区");
            titleList.add("学历");
            titleList.add("婚姻状况");
            titleList.add("是否独生子女");
            titleList.add("是否有小孩");
            titleList.add("职业");
            titleList.add("住房情况");
            titleList.add("买车情况");
            titleList.add("籍贯");
            titleList.add("体重");
            titleList.add("单位名称");
            titleList.add("单位性质");
            titleList.add("毕业院校");
            titleList.add("血型");
            titleList.add("星座");
            titleList.add("属相");
            titleList.add("民族");


            // The index chain maps each title to its field of the record. The final else catches
            // the last index, 21, which is the ethnic group.
            for (int i = 0; i < titleList.size(); i++) {
                UserInfoCellBean bean = new UserInfoCellBean();
                bean.title = titleList.get(i);
                if (i==0) {
                    // When AuditNickName is not null it is shown in place of NickName; the marital
                    // row below follows the same rule with AuditMarital.
                    if (allBean.AuditNickName == null) {
                        bean.content = allBean.NickName;
                    }else {
                        bean.content = allBean.AuditNickName;
                    }

                }else if (i==1) {
                    // Gender 1 shows female (女); any other value, including 0, shows male (男).
                    if (allBean.Gender == 1) {
                        bean.content = "女";
                    }else {
                        bean.content = "男";
                    }

                }else if (i==2) {
                    // The birthday is cut back to its date part by removing a midnight time
                    // suffix. The trimmed text is written back into allBean, so later rebuilds see
                    // it in the short form too.
                    if (allBean.Birthday.contains(" 00:00:00")) {
                        allBean.Birthday = allBean.Birthday.replace(" 00:00:00","");
                    }
                    bean.content = allBean.Birthday;
                }else if (i==3) {
                    bean.content = allBean.Height;
                }else if (i==4) {
                    bean.content = allBean.Income;
                }else if (i==5) {
                    bean.content = allBean.WorkCityName;
                }else if (i==6) {
                    bean.content = allBean.Qualifications;
                }else if (i==7) {
                    if (allBean.AuditMarital == null) {
                        bean.content = allBean.Marital;
                    }else {
                        bean.content = allBean.AuditMarital;
                    }

                }else if (i==8) {
                    // A flag of 1 shows yes (是); any other value shows no (否). The children,
                    // housing and car rows below follow the same rule.
                    if (allBean.OnlySon == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }

                }else if (i==9) {
                    if (allBean.HasChildren == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }
                }else if (i == 10) {
                    bean.content = allBean.Vocation;
                }else if (i==11) {
                    if (allBean.HasBuyRoom == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }

                }else if (i==12) {
                    if (allBean.HasBuyCar == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }

                }else if (i==13) {
                    bean.content = allBean.NativePlace;
                }else if (i==14) {
                    bean.content = allBean.Weight;
                }else if (i==15) {
                    bean.content = allBean.UnitName;
                }else if (i==16) {
                    bean.content = allBean.UnitType;
                }else if (i==17) {
                    bean.content = allBean.Schools;
                }else if (i==18) {
                    bean.content = allBean.BloodType;
                }else if (i==19) {
                    bean.content = allBean.Constellation;
                }else if (i==20) {
                    bean.content = allBean.Zodiac;
                }else {
                    bean.content = allBean.Nation;
                }
                list.add(bean);
            }

        } else {
            // Partner-condition tab: 16 rows read from the C-prefixed fields of the same record.
            // The order differs from the own-details tab, so the same index means a different
            // field on each tab.
            Log.i("i","-------"+type);
            List<String> titleList = new ArrayList<>();
            titleList.add("年龄");
            titleList.add("身高");
            titleList.add("月收入");
            titleList.add("学历");
            titleList.add("婚姻状况");
            titleList.add("工作地区");
            titleList.add("是否独生子女");
            titleList.add("是否有小孩");
            titleList.add("职业");
            titleList.add("住房情况");
            titleList.add("买车情况");
            titleList.add("籍贯");
            titleList.add("星座");
            titleList.add("属相");
            titleList.add("民族");
            titleList.add("血型");

            for (int i = 0; i < titleList.size(); i++) {
                UserInfoCellBean bean = new UserInfoCellBean();
                bean.title = titleList.get(i);
                if (i==0) {
                    // CAge is an index, not an age. changeAge stores the picker index, and this
                    // list has the same seven entries in the same order, so CAge must lie in 0 to
                    // 6. For example, CAge 2 shows 23-28岁 and CAge 0 shows 不限.
                    List<String> ageList = new ArrayList<>();
                    ageList.add("不限");
                    ageList.add("18-23岁");
                    ageList.add("23-28岁");
                    ageList.add("28-35岁");
                    ageList.add("35-40岁");
                    ageList.add("40-50岁");
                    ageList.add("50岁以上");
                    bean.content = ageList.get(allBean.CAge);
                }else if (i==1) {
                    bean.content = allBean.CHeight;
                }else if (i==2) {
                    bean.content = allBean.CIncome;
                }else if (i==3) {
                    bean.content = allBean.CQualifications;
                }else if (i==4) {
                    bean.content = allBean.CMarital;
                }else if (i==5) {
                    bean.content = allBean.CWorkCityName;
                }else if (i==6) {
                    if (allBean.COnlySon == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }

                }else if (i==7) {
                    if (allBean.CHasChildren == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }
                }else if (i == 8) {
                    bean.content = allBean.CVocation;
                }else if (i==9) {
                    if (allBean.CHasBuyRoom == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }

                }else if (i==10) {
                    if (allBean.CHasBuyCar == 1) {
                        bean.content = "是";
                    }else {
                        bean.content = "否";
                    }

                }else if (i==11) {
                    bean.content = allBean.CNativePlace;
                }else if (i==12) {
                    bean.content = allBean.CConstellation;
                }else if (i==13) {
                    bean.content = allBean.CZodiac;
                }else if (i==14) {
                    bean.content = allBean.CNation;
                }else {
                    bean.content = allBean.CBloodType;
                }
                list.add(bean);
            }
        }
        // The adapter is built once and later only handed a new list. notifyDataSetChanged redraws
        // the rows in both cases.
        if (adapt == null) {
            adapt = new UserListViewAdapt(list);
            listView.setAdapter(adapt);
        }else {
            adapt.list = list;
        }
        adapt.notifyDataSetChanged();
    }

    //获取个人信息
    private void loadUserInfoDatas(){
        // Posts an empty JSON body with the bearer token and expects code, message and rows in the
        // answer; only the first row is used. The callback runs off the UI thread, so allBean is
        // assigned there, while the list is rebuilt through runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        Request request = null;
        Log.i("i", AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData");
        request = new Request.Builder().addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData")
                .post(RequestBody.create(JSON, "")).build();
        // Transport failures are ignored. In onResponse, read and parse errors are passed on to
        // onFailure, which is empty, so in every failing case the screen keeps its last data.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String resStr = null;
                    try {
                        resStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "xx" + resStr);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    // Code 200 is success for this fetch, while the update calls in this screen
                    // treat 311 as success. An empty rows array leaves allBean and the screen as
                    // they were.
                    if (code == 200) {
                        Log.i("i", "11111");
                        JSONArray rows = jsonObject.optJSONArray("rows");
                        if (rows.length() > 0) {
                            try {
                                JSONObject allInfo = rows.getJSONObject(0);
                                Gson gson = new Gson();
                                // Gson fills the bean by matching JSON keys to its field names, so
                                // the server's key spelling must match fields such as NickName or
                                // CAge.
                                allBean = gson.fromJson(allInfo.toString(), UserInfoAllBean.class);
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
                    } else if (code == 401||code==202){
                        clearLoginInfo();
                    } else {
                        Log.i("i", "22222");
                        // Any other code shows the server's message field as a short toast, posted
                        // to the UI thread because Toast needs it.
                        runOnUiThread(() -> Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    //修改个人条件
    private void loadChangeOtherInfoDatas() {
        // Sends the complete partner-condition set from allBean wrapped under MainData, not just
        // the changed field. Each condition picker therefore writes its choice into allBean first
        // and then calls this. Age goes as the picker index and the yes/no fields as 1 or 0.
        Log.i("i",AllUrl.HOST + "api/App_UserConditions/Update");
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        Request request = null;

        JSONObject fdata = new JSONObject();
        try {
            fdata.put("UserId",allBean.User_Id);
            fdata.put("Age",allBean.CAge);
            fdata.put("Height",allBean.CHeight);
            fdata.put("Income",allBean.CIncome);
            fdata.put("Qualifications",allBean.CQualifications);
            fdata.put("Marital",allBean.CMarital);
            fdata.put("WordCityId",allBean.CWordCityId);
            fdata.put("OnlySon",allBean.COnlySon);
            fdata.put("HasChildren",allBean.CHasChildren);
            fdata.put("Vocation",allBean.CVocation);
            fdata.put("HasBuyRoom",allBean.CHasBuyRoom);
            fdata.put("HasBuyCar",allBean.CHasBuyCar);
            fdata.put("NativePlace",allBean.CNativePlace);
            fdata.put("BloodType",allBean.CBloodType);
            fdata.put("Constellation",allBean.CConstellation);
            fdata.put("Zodiac",allBean.CZodiac);
            fdata.put("Nation",allBean.CNation);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives the fields nested one level deep, as an object with a single
        // MainData key holding all the condition fields.
        JSONObject params = new JSONObject();
        try {
            params.put("MainData", fdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", String.valueOf(params));

        request = new Request.Builder().addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserConditions/Update")
                .post(RequestBody.create(JSON, String.valueOf(params))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String resStr = null;
                    try {
                        resStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", resStr);
                    int code = jsonObject.optInt("code");
                    // This endpoint's error text is read from the msg key, while the other calls
                    // in this screen read the message key.
                    String msg = jsonObject.optString("msg");
                    // On code 311 the profile is fetched again so the rows show the stored values.
                    // Until that fetch answers, the list still shows the old row text, even though
                    // allBean already holds the new choice.
                    if (code == 311) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadUserInfoDatas();
                            }
                        });

                    } else if (code == 401||code==202){
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    //修改个人用户信息
    private void loadMyUserInfoDatas(final String StrType,final String strcontent) {
        // Sends one own-profile field as Content, with a string type code saying which field it
        // is. The codes used in this screen are 0 avatar path, 1 video path, 2 nickname, 3 marital
        // status with proof, 6 hobbies, 7 profile text, and 8 to 25 for birthday through ethnic
        // group.
        Log.i("i", AllUrl.HOST + "api/App_UserInfo/UpdateInfo");
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        Request request = null;

        JSONObject fdata = new JSONObject();
        try {
            fdata.put("Content",strcontent);
            fdata.put("Type",StrType);
            // Only type 3 carries the proof image path, taken from proofImageUrl, which the image
            // upload callback assigns just before calling here.
            if (StrType.equals("3")) {
                fdata.put("Proves",proofImageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        request = new Request.Builder().addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/UpdateInfo")
                .post(RequestBody.create(JSON, String.valueOf(fdata))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String resStr = null;
                    try {
                        resStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", resStr);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");

                    // Code 311 counts as success: the profile is fetched again and the list is
                    // rebuilt from it. For an avatar change, the header image has already been
                    // replaced before this request was sent.
                    if (code == 311) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadUserInfoDatas();
                            }
                        });

                    } else if (code == 401||code==202){
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    private void openVideo(int type) {
        // Opens the PictureSelector gallery for images or videos, as the argument asks, with one
        // item, camera capture and compression, and no cropping. The parameter named type hides
        // the tab field inside this method. The result comes back in onActivityResult under
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(type)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .recordVideoSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Uploads one image file as the multipart field fileInput, then on code 311 turns it into a
     * profile update chosen by imgTag. Each call builds its own client with a 15 s connect and 20
     * s read and write timeout and a response cache of 1024*1024*10 = 10,485,760 bytes in the
     * external cache directory.
     */
    public void upLoadRecorderDatas(final String path) {
        File externalCacheDir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(externalCacheDir.getAbsoluteFile(),1024*1024*10)).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final File image = new File(path);
        Log.i("i","文件名："+image.getName());
        // The part is named after the local file, and that same name is later added to the
        // returned folder to form the stored path.
        builder.addFormDataPart("fileInput", image.getName(),RequestBody.create(MediaType.parse("image/jpg"), image));
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/Upload")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The answer is parsed for code, message and data. A reply that is not JSON is
                // only printed, and nothing is shown to the user.
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code       = jsonObject.optInt("code");
                    String msg     = jsonObject.optString("message");
                    String url     = jsonObject.optString("data");
                    Log.i("--------",String.valueOf(jsonObject));
                    if (code == 311) {
                        // The stored path is the folder returned in data, a slash and the local
                        // file name. For data files/u1 and a file photo.jpg it is
                        // files/u1/photo.jpg, which image views load with AllUrl.HOST in front.
                        final String imageUrl          = url+"/"+image.getName();
                        Log.i("i", imageUrl);
                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // imgTag picks the follow-up. 0 shows the new avatar at once and
                                // saves its path as type 0; otherwise the path is kept as proof,
                                // and the marital value chosen earlier goes out as type 3.
                                if (imgTag == 0) {
                                    Picasso.with(UserInfoActivity.this).load(AllUrl.HOST + imageUrl).error(R.mipmap.mine_user).into(iv_user);
                                    loadMyUserInfoDatas("0",imageUrl);
                                } else {
                                    // Assigned before the call below, because loadMyUserInfoDatas
                                    // reads this field while building the request body.
                                    proofImageUrl = imageUrl;
                                    loadMyUserInfoDatas("3", maritalValue);
                                }
                            }
                        });

                    } else if (code == 401||code==202){
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as the image upload, but posted to the file endpoint. On code 311 the returned
     * folder plus the local file name form the stored path, which is saved as update type 1 after
     * the header image view is pointed at it.
     */
    public void upLoadVideoRecorderDatas(final String path) {
        File externalCacheDir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(externalCacheDir.getAbsoluteFile(),1024*1024*10)).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final File video = new File(path);
        Log.i("i","文件名："+video.getName()+path);
        builder.addFormDataPart("fileInput", video.getName(),RequestBody.create(MediaType.parse("mp4"), video));
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/UploadFile")
                .post(body)
                .build();
        Log.i("i", "文件名："+AllUrl.HOST + "api/App_UserInfo/UploadFile");
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code       = jsonObject.optInt("code");
                    String msg     = jsonObject.optString("message");
                    String url     = jsonObject.optString("data");
                    Log.i("--------",String.valueOf(jsonObject));
                    if (code == 311) {
                        final String imageUrl          = url+"/"+video.getName();

                        Log.i("i", imageUrl);
                        UserInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(UserInfoActivity.this).load(AllUrl.HOST+imageUrl).error(R.mipmap.mine_user).into(iv_user);
                                loadMyUserInfoDatas("1",imageUrl);
                            }
                        });

                    } else if (code == 401||code==202){
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openVideoDatas() {
        // Opens the Matisse chooser for a single video, with camera capture and Glide thumbnails.
        // Its result comes back under REQUEST_CODE_CHOOSE, where onActivityResult only logs it and
        // starts no upload.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .countable(true)
                .maxSelectable(1)
                .thumbnailScale(0.85f)
                .captureStrategy(
                        new CaptureStrategy(true, "com.obvolia.companynews.provider"))
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .forResult(REQUEST_CODE_CHOOSE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled, so a cancelled picker changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected.toString());
        } else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // The selector runs in single mode, so the first item is the chosen file. fileType,
            // set by whatever opened the picker, decides which upload runs.
            LocalMedia localMedia = result.get(0);
            if (fileType == 0) {
                upLoadRecorderDatas(localMedia.getPath());
            } else {
                upLoadVideoRecorderDatas(localMedia.getPath());
            }
        }
    }

    /**
     * The underlines show which tab is active; this method and the one below always leave exactly
     * one of the two lines visible.
     */
    private void clickLeftCategoryButton() {
        line_category_left.setVisibility(View.VISIBLE);
        line_category_right.setVisibility(View.INVISIBLE);
    }

    private void clickRightCategoryButton() {
        line_category_left.setVisibility(View.INVISIBLE);
        line_category_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches back, header cell and tab clicks. A tab click sets type before setUpDatas so
        // the rebuild uses the new tab; if no profile has loaded yet, only the underline changes.
        switch (v.getId()) {
            case R.id.layout_back: {
                UserInfoActivity.this.finish();
            }
            break;
            case R.id.layout_cell_0:
                changeHeadImg();
                break;
            case R.id.layout_cell_1:
                //编辑视频
                changeVideo();

                break;
            case R.id.layout_cell_2:
                //编辑爱好
                changeLove();
                break;
            case R.id.layout_cell_3:
                //编辑简介
                changeRemark();
                break;
            case R.id.layout_category_left: {
                type = 0;
                clickLeftCategoryButton();
                setUpDatas();

            }
            break;
            case R.id.layout_category_right: {
                type = 1;
                clickRightCategoryButton();
                setUpDatas();

            }
            break;
            default: {
            }
            break;
        }
    }


    /**
     * Plain adapter over the row beans built by setUpDatas. The outer class replaces its list
     * field directly and then calls notifyDataSetChanged.
     */
    class UserListViewAdapt extends BaseAdapter {
        private List<UserInfoCellBean> list;


        public UserListViewAdapt(List<UserInfoCellBean> list) {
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
            // Recycles row views through a ViewHolder kept in the view's tag. Visibility and the
            // click listener are set on every bind, because a recycled view may still carry the
            // state of another row.
            ViewHolder   holder   = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.item_user_info, null);
                holder = new ViewHolder();

                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserInfoCellBean dic = list.get(position);
            Log.i("i","刷新---"+dic.content);
            holder.tv_title.setText(dic.title);
            holder.tv_content.setText(dic.content);
            // The work-area row is hidden by matching its title, on both tabs. It still takes up a
            // position, so the click branches keep their indexes. Because the match is on the
            // text, renaming the title would make the row visible again.
            if (dic.title.equals("工作地区")) {
                holder.layout_item.setVisibility(View.GONE);
            }else{
                holder.layout_item.setVisibility(View.VISIBLE);
            }
            // A fresh listener captures this bind's position, replacing any listener the recycled
            // view had from an earlier row.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads type at tap time, so a position maps into the own-details or the
                    // condition titles of the current tab. Branches without a call leave that row
                    // read-only on this screen.
                    if (type == 0) {
                        if (position == 0) {
                            changeName();
                        } else if (position == 1) {
                            // 性别、生日、身高在此不可修改
                        } else if (position == 2) {

                        } else if (position == 3) {

                        } else if (position == 4) {
                            changeIncome();
                        } else if (position == 5) {
                            // 工作地区、学历在此不可修改
                        } else if (position == 6) {

                        } else if (position == 7) {
                            changeMarrary();
                        } else if (position == 8) {
                            changeHasOne();
                        } else if (position == 9) {
                            changeHasChildren();
                        } else if (position == 10) {
                            changeVocation();
                        } else if (position == 11) {
                            changeHasRoom();
                        } else if (position == 12) {
                            changeHasCar();
                        } else if (position == 13) {
                            changeNativeAddress();
                        } else if (position == 14) {
                            changeWeight();
                        } else if (position == 15) {
                            changeCompanyName();
                        } else if (position == 16) {
                            changeCompanyType();
                        } else if (position == 17) {
                            changeSchollName();
                        } else if (position == 18) {
                            changeBloodType();
                        } else if (position == 19) {
                            changeStarType();
                        } else if (position == 20) {
                            changeAnimalsType();
                        } else {
                            changeNativeName();
                        }
                    } else {
                        // Condition-tab positions follow the second title list: age, height,
                        // income, education, marital status, work area, only child, children, job,
                        // housing, car, native place, star sign, zodiac animal, ethnic group, and
                        // blood type in the final else.
                        if (position == 0) {
                            changeAge();
                        } else if (position == 1) {
                            changeHeight();
                        } else if (position == 2) {
                            changeIncome();
                        } else if (position == 3) {
                            changeEducation();
                        } else if (position == 4) {
                            changeMarrary();
                        } else if (position == 5) {
                            // 工作地区在此不可修改
                        } else if (position == 6) {
                            changeHasOne();
                        } else if (position == 7) {
                            changeHasChildren();
                        } else if (position == 8) {
                            changeVocation();
                        } else if (position == 9) {
                            changeHasRoom();
                        } else if (position == 10) {
                            changeHasCar();
                        } else if (position == 11) {
                            changeNativeAddress();
                        } else if (position == 12) {
                            changeStarType();
                        } else if (position == 13) {
                            changeAnimalsType();
                        } else if (position == 14) {
                            changeNativeName();
                        } else {
                            changeBloodType();
                        }
                    }

                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_title;
            TextView tv_content;
        }
    }
    //修改昵称
    private void changeName() {
        // Nickname edit: text of 0 to 10 characters, counted as Java chars, is sent as update type
        // 2; longer text only shows a toast.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改昵称").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() <= 10) {
                    loadMyUserInfoDatas("2",inputServer.getText().toString());
                } else {
                    Toast.makeText(UserInfoActivity.this, "输入内容不能超过10个汉字",Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.show();
    }
    //修改视频
    private void changeVideo() {
        // fileType 1 routes the picked file to the video upload, which saves it as update type 1.
        fileType = 1;
        openVideo(PictureMimeType.ofVideo());
    }
    //修改爱好
    private void changeLove() {
        // Hobby text of 1 to 20 characters is sent as type 6. Empty input closes the dialog with
        // no request and no message.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改爱好").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 20) {
                        loadMyUserInfoDatas("6", inputServer.getText().toString());
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过20个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改个人简介
    private void changeRemark() {
        // Profile text follows the same 1 to 20 character rule as hobbies and is sent as type 7.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改个人简介").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 20) {
                        loadMyUserInfoDatas("7", inputServer.getText().toString());
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过20个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改头像
    private void changeHeadImg() {
        // Both flags are reset so that an earlier marital-proof flow cannot make this image count
        // as proof instead of as the avatar.
        fileType = 0;
        imgTag = 0;
        openVideo(PictureMimeType.ofImage());
    }
    //修改生日
    private void changeBirthday() {
        // Date picker showing only year, month and day (the first three flags of setType),
        // starting at the current date. The choice is formatted as yyyy-MM-dd and sent as type 8.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                final String strDate = format.format(date);
                    loadMyUserInfoDatas("8",strDate);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }
    //修改身高
    private void changeHeight() {
        // The list depends on the tab: single centimetre values from 170 to 184 for the user, and
        // ranges headed by 不限 for the partner. The picked text, not its index, is sent or stored.
        final List<String> dicString = new ArrayList<>();
        if (type == 0) {
            dicString.add("170");
            dicString.add("171");
            dicString.add("172");
            dicString.add("173");
            dicString.add("174");
            dicString.add("175");
            dicString.add("176");
            dicString.add("177");
            dicString.add("178");
            dicString.add("179");
            dicString.add("180");
            dicString.add("181");
            dicString.add("182");
            dicString.add("183");
            dicString.add("184");
        } else {
            dicString.add("不限");
            dicString.add("150-160cm");
            dicString.add("160-170cm");
            dicString.add("170-180cm");
            dicString.add("180cm以上");
        }
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is an index into the list passed to setPicker, so the list is built
                // before the picker shows and not changed afterwards.
                final String value = dicString.get(options1);

                if (type == 0) {
                    loadMyUserInfoDatas("9",value);
                } else {
                    // The partner choice is written into allBean first, because
                    // loadChangeOtherInfoDatas builds its body from allBean alone.
                    allBean.CHeight = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择身高（cm）")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改收入
    private void changeIncome() {
        // The partner tab puts 不限 first, which shifts every index by one. Since the value is read
        // from the same list, the sent text still matches. For example, index 2 is 3001-5000元 on
        // the partner tab and 5001-8000元 on the own tab.
        final List<String> dicString = new ArrayList<>();
        if (type != 0) {
            dicString.add("不限");
        }
        dicString.add("3000元以下");
        dicString.add("3001-5000元");
        dicString.add("5001-8000元");
        dicString.add("8001-12000元");
        dicString.add("12001-20000元");
        dicString.add("20001-50000元");
        dicString.add("50000元以上");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    // The own tab sends the income text as type 10; the partner tab stores it in
                    // CIncome and sends all conditions.
                    loadMyUserInfoDatas("10",value);
                } else {
                    allBean.CIncome = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择收入")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改学历
    private void changeEducation() {
        // Education uses the same 不限 shift on the partner tab. The own tab sends the text as type
        // 11, and the partner tab stores it in CQualifications.
        final List<String> dicString = new ArrayList<>();
        if (type != 0) {
            dicString.add("不限");
        }
        dicString.add("高中及以下");
        dicString.add("大专");
        dicString.add("大学本科");
        dicString.add("研究生");
        dicString.add("博士");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    loadMyUserInfoDatas("11",value);
                } else {
                    allBean.CQualifications = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择学历")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }

    //修改婚姻状况
    private void changeMarrary() {
        // Three statuses, with no 不限 entry on either tab.
        final List<String> dicString = new ArrayList<>();
        dicString.add("未婚");
        dicString.add("丧偶");
        dicString.add("离婚");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                // An own marital change needs proof. After the prompt, the value waits in
                // maritalValue, while imgTag 1 and fileType 0 send the next picked image to the
                // image upload, whose success sends type 3. Cancelling the prompt drops the
                // choice.
                if (type == 0) {
                    new AlertDialog.Builder(UserInfoActivity.this)   .setTitle(null)
                            .setMessage("请上传婚姻状态证明材料")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    maritalValue = value;
                                    imgTag = 1;
                                    fileType = 0;
                                    openVideo(PictureMimeType.ofImage());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create().show();
                } else {
                    allBean.CMarital = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择婚姻状态")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改是否独生子女
    private void changeHasOne() {
        // The own tab sends the flag as the string 1 or 0 under type 12; the partner tab stores
        // the int 1 or 0 in COnlySon before sending all conditions.
        final List<String> dicString = new ArrayList<>();
        dicString.add("是");
        dicString.add("否");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    if (value.equals("是")) {
                        loadMyUserInfoDatas("12", "1");
                    } else {
                        loadMyUserInfoDatas("12", "0");
                    }
                } else {
                    if (value.equals("是")) {
                        allBean.COnlySon = 1;
                    } else {
                        allBean.COnlySon = 0;
                    }
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("是否独生子女")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改是否有孩子
    private void changeHasChildren() {
        // Same pattern for children: type 13 on the own tab, CHasChildren on the partner tab.
        final List<String> dicString = new ArrayList<>();
        dicString.add("是");
        dicString.add("否");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    if (value.equals("是")) {
                        loadMyUserInfoDatas("13", "1");
                    } else {
                        loadMyUserInfoDatas("13", "0");
                    }
                } else {
                    if (value.equals("是")) {
                        allBean.CHasChildren = 1;
                    } else {
                        allBean.CHasChildren = 0;
                    }
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("是否有小孩")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改职业
    private void changeVocation() {
        // Job text of 1 to 20 characters. The own tab sends it as type 14; the partner tab stores
        // it in CVocation and sends all conditions.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改职业").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 20) {
                        if (type == 0) {
                            loadMyUserInfoDatas("14", inputServer.getText().toString());
                        } else {
                            allBean.CVocation = inputServer.getText().toString();
                            loadChangeOtherInfoDatas();
                        }
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过20个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改买车情况
    private void changeHasCar() {
        // Car flag: type 16 on the own tab, CHasBuyCar on the partner tab.
        final List<String> dicString = new ArrayList<>();
        dicString.add("是");
        dicString.add("否");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    if (value.equals("是")) {
                        loadMyUserInfoDatas("16", "1");
                    } else {
                        loadMyUserInfoDatas("16", "0");
                    }
                } else {
                    if (value.equals("是")) {
                        allBean.CHasBuyCar = 1;
                    } else {
                        allBean.CHasBuyCar = 0;
                    }
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("买车情况")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改住房情况
    private void changeHasRoom() {
        // Housing flag: type 15 on the own tab, CHasBuyRoom on the partner tab.
        final List<String> dicString = new ArrayList<>();
        dicString.add("是");
        dicString.add("否");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    if (value.equals("是")) {
                        loadMyUserInfoDatas("15", "1");
                    } else {
                        loadMyUserInfoDatas("15", "0");
                    }
                } else {
                    if (value.equals("是")) {
                        allBean.CHasBuyRoom = 1;
                    } else {
                        allBean.CHasBuyRoom = 0;
                    }
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("住房情况")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改籍贯
    private void changeNativeAddress() {
        // Native place text of 1 to 20 characters: type 17 on the own tab, CNativePlace on the
        // partner tab.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改籍贯").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 20) {
                        if (type == 0) {
                            loadMyUserInfoDatas("17", inputServer.getText().toString());
                        } else {
                            allBean.CNativePlace = inputServer.getText().toString();
                            loadChangeOtherInfoDatas();
                        }
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过20个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改体重
    private void changeWeight() {
        // Weight is taken as free text of 1 to 5 characters and sent as type 18.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改体重(kg)").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 5) {
                        loadMyUserInfoDatas("18", inputServer.getText().toString());
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过5个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改单位名称
    private void changeCompanyName() {
        // Employer name of 1 to 20 characters, sent as type 19.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改单位名称").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 20) {
                        loadMyUserInfoDatas("19", inputServer.getText().toString());
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过20个汉字", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.show();
    }
    //修改单位性质
    private void changeCompanyType() {
        // Six employer types with no 不限 entry; whatever the tab, the choice is sent as type 20.
        final List<String> dicString = new ArrayList<>();
        dicString.add("公务员");
        dicString.add("事业单位");
        dicString.add("国企");
        dicString.add("私企");
        dicString.add("个体");
        dicString.add("在读大学生");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);

                loadMyUserInfoDatas("20", value);

            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("单位性质")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改学校名称
    private void changeSchollName() {
        // School name of 1 to 20 characters, sent as type 21.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改毕业院校").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 20) {
                        loadMyUserInfoDatas("21", inputServer.getText().toString());
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过20个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改血型
    private void changeBloodType() {
        // 不限 appears only on the partner tab. The own tab sends the blood type as type 22; the
        // partner tab stores it in CBloodType.
        final List<String> dicString = new ArrayList<>();
        if (type != 0) {
            dicString.add("不限");
        }
        dicString.add("AB");
        dicString.add("A");
        dicString.add("B");
        dicString.add("O");
        dicString.add("其他");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = dicString.get(options1);
                if (type == 0) {
                    loadMyUserInfoDatas("22", value);
                } else {
                    allBean.CBloodType = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择血型")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(dicString);
        pvCustomOptions.show();
    }
    //修改星座
    private void changeStarType() {
        // Twelve signs, plus 不限 first on the partner tab, for 13 entries there. The own tab sends
        // type 23; the partner tab stores CConstellation.
        final List<String> starList = new ArrayList<>();
        if (type != 0) {
            starList.add("不限");
        }
        starList.add("白羊座");
        starList.add("金牛座");
        starList.add("双子座");
        starList.add("巨蟹座");
        starList.add("狮子座");
        starList.add("处女座");
        starList.add("天秤座");
        starList.add("天蝎座");
        starList.add("射手座");
        starList.add("摩羯座");
        starList.add("水瓶座");
        starList.add("双鱼座");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = starList.get(options1);
                if (type == 0) {
                    loadMyUserInfoDatas("23", value);
                } else {
                    allBean.CConstellation = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择星座")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(starList);
        pvCustomOptions.show();
    }
    //修改生肖
    private void changeAnimalsType() {
        // Twelve zodiac animals, plus 不限 first on the partner tab. The own tab sends type 24; the
        // partner tab stores CZodiac.
        final List<String> animalsList = new ArrayList<>();
        if (type != 0) {
            animalsList.add("不限");
        }
        animalsList.add("鼠");
        animalsList.add("牛");
        animalsList.add("虎");
        animalsList.add("兔");
        animalsList.add("龙");
        animalsList.add("蛇");
        animalsList.add("马");
        animalsList.add("羊");
        animalsList.add("猴");
        animalsList.add("鸡");
        animalsList.add("狗");
        animalsList.add("猪");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = animalsList.get(options1);
                if (type == 0) {
                    loadMyUserInfoDatas("24", value);
                } else {
                    allBean.CZodiac = value;
                    loadChangeOtherInfoDatas();
                }
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择属相")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(animalsList);
        pvCustomOptions.show();
    }
    //修改民族
    private void changeNativeName() {
        // Ethnic group text of 1 to 10 characters: type 25 on the own tab, CNation on the partner
        // tab.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改民族").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputServer.getText().toString().length() > 0) {
                    if (inputServer.getText().toString().length() <= 10) {
                        if (type == 0) {
                            loadMyUserInfoDatas("25", inputServer.getText().toString());
                        } else {
                            allBean.CNation = inputServer.getText().toString();
                            loadChangeOtherInfoDatas();
                        }
                    } else {
                        Toast.makeText(UserInfoActivity.this, "输入内容不能超过10个汉字", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        builder.show();
    }
    //修改年龄
    private void changeAge() {
        // The same seven entries, in the same order, as the list setUpDatas uses to show CAge, so
        // the stored index shows back as the text that was picked.
        final List<String> ageList = new ArrayList<>();
        ageList.add("不限");
        ageList.add("18-23岁");
        ageList.add("23-28岁");
        ageList.add("28-35岁");
        ageList.add("35-40岁");
        ageList.add("40-50岁");
        ageList.add("50岁以上");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                final String value = ageList.get(options1);
                // The picker index itself, not the text, is stored; index 0 means 不限.
                allBean.CAge = options1;
                loadChangeOtherInfoDatas();

            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitleText("选择年龄")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustomOptions.setPicker(ageList);
        pvCustomOptions.show();
    }
    //修改性别
    private void changeSex() {

    }
}
