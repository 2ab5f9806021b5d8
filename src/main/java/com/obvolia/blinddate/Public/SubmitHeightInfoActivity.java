/*
 * Shows one wheel of heights and saves the chosen value, without its unit, as the height in the
 * LoginInfoBean that Hawk stores under "info". onCreate creates the list, initViews fills it,
 * binds it to the wheel and keeps the selected label in the height field; the next button then
 * writes that field into the bean and opens the education screen. The back key is swallowed, so
 * only the next button leaves this step.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.obvolia.blinddate.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitHeightInfoActivity extends BaseActivity implements View.OnClickListener {
    private WheelView wheelView;
    private List<String> heightList; //身高的列表
    private ArrayWheelAdapter heightAdapter;
    /**
     * Matches the first wheel entry and stays in use until the wheel reports a selection.
     */
    private String height = "150cm";//选中的身高

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键操作
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        setContentView(R.layout.activity_submit_height_info);
        // Must be created before initViews, which fills it and gives it to the adapter.
        heightList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_next).setOnClickListener(this);

        wheelView = findViewById(R.id.wheelView);

        wheelView.setCyclic(false);//不可循环滚动
        wheelView.setDividerColor(getResources().getColor(R.color.mainColor));//设置分割线的颜色
        wheelView.setTextColorCenter(getResources().getColor(R.color.titleColor));//设置分割线之间的文字的颜色
        wheelView.setDividerType(WheelView.DividerType.WRAP);//设置分割线的样式
        wheelView.setDividerWidth(5);

        // Fifty entries from "150cm" at index 0 to "199cm" at index 49.
        int n = 150;
        for (int i = 0; i < 50; i++) {
            heightList.add(String.valueOf(n) + "cm");
            n = n + 1;
        }
        heightAdapter = new ArrayWheelAdapter(heightList);
        wheelView.setAdapter(heightAdapter);//设置显示的数据
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index comes from the wheel that shows heightList, so it always names an
                // entry of that list.
                height = heightList.get(index);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_next:
                if (height.length() <= 0) {
                    Toast.makeText(SubmitHeightInfoActivity.this, "请选择身高", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginInfoBean loginInfoBean = Hawk.get("info");
                if(loginInfoBean == null){
                    loginInfoBean = new LoginInfoBean();
                }
                // The field itself loses its unit, so a second tap has nothing left to strip and
                // stores the same text; for example "172cm" becomes "172".
                height = height.replace("cm","");
                loginInfoBean.height = height;
                // Stored before the next screen opens, so the education step loads a bean that
                // already holds the height.
                Hawk.put("info",loginInfoBean);
                Intent intent = new Intent();
                intent.setClass(SubmitHeightInfoActivity.this, SubmitEducationInfoActivity.class);
                startActivity(intent);
                break;
        }
    }
}
