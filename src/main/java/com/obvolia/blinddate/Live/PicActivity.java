/*
 * Displays one image, loaded by Glide from a local file whose path arrives in the "url" intent
 * extra, with a back button that closes the screen.
 */
package com.obvolia.blinddate.Live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

import java.io.File;

public class PicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_pic;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url =getIntent().getStringExtra("url");
        initViews();
        // initViews has already set the layout and assigned iv_pic, which Glide loads into. The
        // extra is used as a file path, not as a web address.
        File file = new File(url);
        Glide.with(this)
                .load(file)
                .into(iv_pic);


    }

    private void initViews() {

        setContentView(R.layout.activity_picc);
        iv_pic =findViewById(R.id.iv_pic);
        RelativeLayout layout_back =findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
            finish();
            break;
                default:
                    break;
        }
    }





}
