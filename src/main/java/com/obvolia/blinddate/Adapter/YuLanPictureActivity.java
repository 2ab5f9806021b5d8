/*
 * Shows a single image full screen. It reads a URL from the launching intent's "url" extra,
 * removes the "small/" segment, loads the image into the ImageView with Glide, and closes when the
 * image is tapped.
 */
package com.obvolia.blinddate.Adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

public class YuLanPictureActivity extends BaseActivity {

    private String url;
    ImageView yulan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yulanpicture);
        yulan = findViewById(R.id.yulan);
        url = getIntent().getStringExtra("url");
        // Every occurrence is removed, so ".../small/a.jpg" becomes ".../a.jpg".
        url = url.replace("small/", "");
        new RequestOptions()
                .centerCrop()
                .placeholder(R.color.titleColor)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this).load(url).into(yulan);
        yulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image closes this screen and returns to the previous one.
                finish();
            }
        });
    }
}
