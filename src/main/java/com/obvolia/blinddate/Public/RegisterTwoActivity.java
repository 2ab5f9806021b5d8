/*
 * Collects the second registration step: nickname, real name, an optional ID card and company, a
 * VIP switch, and seven choices picked from fixed lists. It then posts them as JSON together with
 * the phone and password from the launching intent. Each picker choice is kept as its 1-based
 * position, as a string, in one of seven fields. Both the text watcher on the two name fields and
 * every picker selection call changeLoginBtnBg, which swaps the register button between a ready
 * and a not-ready background. Pressing register runs loadRegisterDatas, which checks the required
 * fields in order and then sends the request on OkHttp's background thread, posting toasts back to
 * the UI thread.
 */
package com.obvolia.blinddate.Public;

import com.obvolia.blinddate.Utils.AllUrl;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the clickable register button and as the view whose background
     * changeLoginBtnBg swaps.
     */
    private RelativeLayout layout_register;


    private TextWatcher textWatcher;


    private EditText et_nick_name;
    private EditText et_true_name;
    private EditText et_id_card;
    private EditText et_company;
    private TextView tv_age;
    private TextView tv_education;

    private TextView tv_sex;
    private TextView tv_vocation;
    private TextView tv_income;
    private TextView tv_marriage;
    private TextView tv_level;
    private Switch switch_vip;
    /**
     * The seven selection codes hold the picker index plus one as a string. An empty string means
     * nothing has been chosen yet, and both changeLoginBtnBg and loadRegisterDatas test for that
     * through length().
     */
    private String age = "";
    private String sex = "";
    private String vocation = "";
    private String edcation = "";
    private String income = "";
    private String marriage = "";
    private String level = "";
    /**
     * The option labels are filled once by initListDatas. Their order defines the codes sent to
     * the server, so reordering or inserting an entry changes what every later option means.
     */
    private List<String> sexList;
    private List<String> vocationList;
    private List<String> edcationList;
    private List<String> incomeList;
    private List<String> marriageList;
    private List<String> levelList;
    private List<String> ageList;

    /**
     * Both come from the intent extras "phone" and "password". The phone number is sent twice, as
     * UserName and as PhoneNo.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_register_two);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        // The lists must be created before initListDatas adds to them, and filled before any
        // picker row can be clicked.
        sexList = new ArrayList<>();
        vocationList = new ArrayList<>();
        edcationList = new ArrayList<>();
        incomeList = new ArrayList<>();
        marriageList = new ArrayList<>();
        levelList = new ArrayList<>();
        ageList = new ArrayList<>();

        initListDatas();
        initView();
    }

    /**
     * A label at index i is later stored as i + 1. For example, "18-35岁" sits at index 1, so
     * choosing it sends AgeRange "2".
     */
    private void initListDatas() {
        sexList.add("男");
        sexList.add("女");
        vocationList.add("学生");
        vocationList.add("企业");
        vocationList.add("私营");
        vocationList.add("个体");
        vocationList.add("其他");

        edcationList.add("初中");
        edcationList.add("高中");
        edcationList.add("大学");
        edcationList.add("研究生");
        edcationList.add("博士");
        incomeList.add("2万元以下");
        incomeList.add("2-5万元");
        incomeList.add("5万元以上");
        marriageList.add("已婚");
        marriageList.add("未婚");
        levelList.add("无");
        levelList.add("初级");
        levelList.add("中级");
        levelList.add("高级");
        ageList.add("18岁以下");
        ageList.add("18-35岁");
        ageList.add("35-45岁");
        ageList.add("45-60岁");
        ageList.add("60岁以上");

    }

    /**
     * Registers this activity as the click handler for the seven picker rows, the register area,
     * the login text and the back button. One shared watcher goes on the two name fields only, so
     * the ID card and company fields never change the button state.
     */
    private void initView() {



        et_nick_name = findViewById(R.id.et_nick_name);
        et_true_name = findViewById(R.id.et_true_name);
        et_id_card = findViewById(R.id.et_id_card);
        et_company = findViewById(R.id.et_company);
        tv_age = findViewById(R.id.tv_age);
        tv_education = findViewById(R.id.tv_education);
        tv_income = findViewById(R.id.tv_income);
        tv_level = findViewById(R.id.tv_level);
        tv_marriage = findViewById(R.id.tv_marriage);
        tv_vocation = findViewById(R.id.tv_vocation);
        tv_sex = findViewById(R.id.tv_sex);
        switch_vip = findViewById(R.id.switch_vip);

        findViewById(R.id.layout_age).setOnClickListener(this);
        findViewById(R.id.layout_education).setOnClickListener(this);
        findViewById(R.id.layout_income).setOnClickListener(this);
        findViewById(R.id.layout_level).setOnClickListener(this);
        findViewById(R.id.layout_marriage).setOnClickListener(this);
        findViewById(R.id.layout_vocation).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        layout_register = findViewById(R.id.layout_register);
        layout_register.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.layout_back).setOnClickListener(this);


        // 监听昵称和真实姓名输入改变
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit to either name field, so the button background follows the
                // typing.
                changeLoginBtnBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        et_nick_name.addTextChangedListener(textWatcher);
        et_true_name.addTextChangedListener(textWatcher);



    }


    /**
     * Picks the ready background only when both names are non-empty and all seven selections are
     * set. It only changes the look of the button. Clicking still reaches loadRegisterDatas, which
     * repeats the checks.
     */
    private void changeLoginBtnBg() {
        String nick_name = String.valueOf(et_nick_name.getText());
        String true_name = String.valueOf(et_true_name.getText());

        if (nick_name.length() > 0 && true_name.length() > 0
                && age.length()>0
                && sex.length()>0
                && vocation.length()>0
                && edcation.length()>0
                && income.length()>0
                && marriage.length()>0
                && level.length()>0) {
            layout_register.setBackgroundResource(R.drawable.border_login_btn);
            Log.i("i", "监听------0");
        } else {
            layout_register.setBackgroundResource(R.drawable.border_login_btn_0);
            Log.i("i", "监听------1");

        }

    }

    /**
     * Checks the fields in a fixed order: nickname, real name, age, sex, vocation, education,
     * income, marriage, level. At the first empty one it shows a toast and returns without sending
     * anything. The ID card and company are optional and are sent as empty strings when blank.
     */
    private void loadRegisterDatas(){
        String nick_name = String.valueOf(et_nick_name.getText());
        String true_name = String.valueOf(et_true_name.getText());
        String id_card = String.valueOf(et_id_card.getText());
        String company_name = String.valueOf(et_company.getText());

        if (nick_name.length() > 0) {

        } else {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (true_name.length() > 0) {

        } else {

            Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The ID card is optional, so a blank entry passes through as an empty string instead of
        // stopping registration.
        if (id_card.length() > 0) {

        } else {

            id_card = "";
        }
        if (age.length() > 0) {

        } else {

            Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sex.length() > 0) {

        } else {

            Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (vocation.length() > 0) {

        } else {

            Toast.makeText(this, "职业不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edcation.length() > 0) {

        } else {

            Toast.makeText(this, "学历不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (income.length() > 0) {

        } else {

            Toast.makeText(this, "年收入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (marriage.length() > 0) {

        } else {

            Toast.makeText(this, "婚姻状况不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (level.length() > 0) {

        } else {

            Toast.makeText(this, "职称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (company_name.length() > 0) {

        } else {

            company_name = "";
        }
        // The VIP switch is sent as the string "1" when checked and "0" otherwise.
        String vip = "0";
        if (switch_vip.isChecked()){
            vip = "1";
        }
        // sex 保存的是选项序号，"2" 对应“女”
        String sexStr = "0";
        // Only the second sex option is mapped to "1". For example, choosing "女" at index 1 stores
        // sex "2", which becomes Gender "1"; choosing "男" stores "1", which stays "0".
        if (sex.equals("2")){
            sexStr = "1";
        }


        Log.i("i", AllUrl.HOST + "api/User/AddAppRegister");
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject data = new JSONObject();
        // A JSONException here is only logged. The request is still sent with whatever keys were
        // added before it.
        try {
            data.put("UserName", phone);
            data.put("UserPwd", password);
            data.put("PhoneNo", phone);

            data.put("NickName", nick_name);//昵称
            data.put("UserTrueName", true_name);//真实姓名
            data.put("Gender", sexStr);//性别 0男  1女
            data.put("Address", "");//地址暂为空
            data.put("IdCard", id_card);
            data.put("AgeRange", age);
            data.put("Vocation", vocation);
            data.put("Education", edcation);
            data.put("AnnualIncome", income);
            data.put("Marriage", marriage);
            data.put("Title", level);//职称
            data.put("UnitName", company_name);
            data.put("IsLuVip", vip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text of data, sent with the application/json media type.
        final RequestBody body = RequestBody.create(JSON, String.valueOf(data));
        final Request request = new Request.Builder().url(AllUrl.HOST + "api/User/AddAppRegister").post(body).build();
        // enqueue returns at once. The callbacks run on an OkHttp worker thread, so every toast is
        // posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When the response has no body, nothing is shown to the user.
                if (response.body() != null) {
                    String source = null;
                    try {
                        // string() reads the whole body, which can be consumed only once. A read
                        // or parse failure just returns without a toast.
                        source = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject js = null;
                    try {
                        js = new JSONObject(source);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt gives 0 when "code" is missing, so that case takes the error branch.
                    // The toast there shows "message", which is empty if the key is absent.
                    int code = js.optInt("code");
                    String msg = js.optString("message");
                    if (code == 200) {
                        Log.i("i", source);
                        js.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterTwoActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                // Runs on the UI thread, after the success toast is queued.
                                clearLoginInfo();
                            }
                        });

                    } else {
                        // Any code other than 200 shows the server's message as a short toast.
                        runOnUiThread(() -> Toast.makeText(RegisterTwoActivity.this, msg, Toast.LENGTH_SHORT).show());

                    }
                }
            }
        });




    }

    /*
     * 选择框
     **/
    private void showDialogTyeViews(final List<String> dicList,final TextView textView,final int type) {
        // Builds a new single-column picker on every call. On selection it writes the chosen label
        // into textView and stores options1 + 1 into the field picked by type: 0 age, 1 sex, 2
        // vocation, 3 education, 4 income, 5 marriage, 6 level. Any other type only updates the
        // text. The button state is then checked again. Cancelling leaves the earlier choice as it
        // was.
        OptionsPickerView pickerView = new OptionsPickerBuilder(RegisterTwoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                String typeStr = dicList.get(options1);
                textView.setText(typeStr);
                switch (type){
                    case 0:
                        // For example, picking "35-45岁" (index 2) stores age "3".
                        age = String.valueOf(options1 + 1);
                        break;
                    case 1:
                        sex = String.valueOf(options1 + 1);
                        break;
                    case 2:
                        vocation = String.valueOf(options1 + 1);
                        break;
                    case 3:
                        edcation = String.valueOf(options1 + 1);
                        break;
                    case 4:
                        income = String.valueOf(options1 + 1);
                        break;
                    case 5:
                        marriage = String.valueOf(options1 + 1);
                        break;
                    case 6:
                        level = String.valueOf(options1 + 1);
                        break;
                    default:
                        break;
                }
                changeLoginBtnBg();
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setTitleText("请选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build();
        // setPicker with a single list gives one wheel, so only options1 carries the choice.
        pickerView.setPicker(dicList);
        pickerView.show();

    }

    @Override
    public void onClick(View v) {
        // The type passed for each row must match the switch in showDialogTyeViews. For example,
        // education passes 3, so its choice lands in edcation.
        switch (v.getId()) {


            case R.id.layout_age:
                showDialogTyeViews(ageList,tv_age,0);//年龄

                break;

            case R.id.layout_education:
                showDialogTyeViews(edcationList,tv_education,3);//学历

                break;

            case R.id.layout_sex:
                showDialogTyeViews(sexList,tv_sex,1);//性别

                break;

            case R.id.layout_income:
                showDialogTyeViews(incomeList,tv_income,4);//年收入

                break;

            case R.id.layout_level:
                showDialogTyeViews(levelList,tv_level,6);//职称

                break;

            case R.id.layout_marriage:
                showDialogTyeViews(marriageList,tv_marriage,5);//婚姻

                break;

            case R.id.layout_vocation:
                showDialogTyeViews(vocationList,tv_vocation,2);//职业

                break;

            case R.id.layout_register:
                loadRegisterDatas();
                break;

            // Both the login text and the back button just finish this screen, returning to
            // whatever activity is below it.
            case R.id.tv_login:
                finish();
                break;

            case R.id.layout_back:
                finish();
                break;
            default:
                break;

        }
    }
}
