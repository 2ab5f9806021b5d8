/*
 * Shows the share layout, which includes a code image view, and closes when the back area is
 * tapped. No other listener is set in this class.
 */
package com.obvolia.blinddate.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_share);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        ImageView iv_code = findViewById(R.id.iv_code);
    }

    @Override
    public void onClick(View v) {
        // Only layout_back has this activity set as its listener, so the other ids never reach
        // this switch.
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
