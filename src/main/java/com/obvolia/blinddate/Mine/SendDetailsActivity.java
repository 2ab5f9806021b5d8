/*
 * Shows one cooperation request read-only. The CompanySendBean passed in the "bean" Intent extra
 * is read before the views are built. setUpDatas then fills name, date, phone, type, reason and
 * any reply, and loads up to three photos and the avatar with Picasso from AllUrl.HOST. The back
 * area is the only action.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolia.blinddate.Mine.Bean.CompanySendBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.squareup.picasso.Picasso;

public class SendDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LTRoundImageView iv_user;
    private ImageView iv_pic_0,iv_pic_1,iv_pic_2;
    private TextView tv_name,tv_phone,tv_time,tv_content,tv_type;
    private EditText et_result;
    private RelativeLayout layout_result_0,layout_result_1;
    private CompanySendBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpDatas dereferences bean, so callers must always put it in the Intent under "bean".
        bean = (CompanySendBean) getIntent().getSerializableExtra("bean");
        initViews();
        setUpDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_send_details);
        iv_user = findViewById(R.id.iv_user);
        iv_pic_0 = findViewById(R.id.iv_pic_0);
        iv_pic_1 = findViewById(R.id.iv_pic_1);
        iv_pic_2 = findViewById(R.id.iv_pic_2);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        et_result = findViewById(R.id.et_result);
        // Disabled so the reply can be shown but not edited here.
        et_result.setEnabled(false);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    private void setUpDatas(){
        // A null or empty reply leaves the field with whatever the layout gives it.
        if (bean.Reply!=null&&bean.Reply.length()>0){
            et_result.setText(bean.Reply);
        }
        tv_name.setText(bean.Name);
        tv_time.setText(bean.CreateDate);
        tv_phone.setText(bean.MyPhone);
        tv_type.setText("合作类型："+bean.MyType);
        tv_content.setText(bean.MyReason);
        if (bean.MyPhotos!=null){
            // MyPhotos is a comma-separated list of server-relative paths, and only the first
            // three fill the three slots. For example, "a.jpg,b.jpg" fills iv_pic_0 and iv_pic_1
            // and leaves iv_pic_2 as laid out; a fourth path is ignored.
            String[] str = bean.MyPhotos.split(",");
            if (str.length>2){
                String url0 = str[0];
                String url1 = str[1];
                String url2 = str[2];
                Picasso.with(this).load(AllUrl.HOST+url0).into(iv_pic_0);
                Picasso.with(this).load(AllUrl.HOST+url1).into(iv_pic_1);
                Picasso.with(this).load(AllUrl.HOST+url2).into(iv_pic_2);
            }else if (str.length>1){
                String url0 = str[0];
                String url1 = str[1];
                Picasso.with(this).load(AllUrl.HOST+url0).into(iv_pic_0);
                Picasso.with(this).load(AllUrl.HOST+url1).into(iv_pic_1);
            }else if (str.length>0){
                String url0 = str[0];
                Picasso.with(this).load(AllUrl.HOST+url0).into(iv_pic_0);
            }
        }
        if (bean.CoverUrl!=null){
            // If the avatar fails to load, the mine_user icon is shown; with no CoverUrl, the
            // layout's image stays.
            Picasso.with(this).load(AllUrl.HOST+bean.CoverUrl).error(R.mipmap.mine_user).into(iv_user);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:{
                finish();
            }
            break;
            default:
                break;
        }
    }
}
