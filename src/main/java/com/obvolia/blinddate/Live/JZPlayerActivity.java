/*
 * Plays one video full screen from the vivo_url extra in a VideoView with standard media controls.
 * The title extra is shown in the nav bar, and the back button finishes the activity.
 */
package com.obvolia.blinddate.Live;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

//全屏播放视频: vivo_url 视频地址, title 标题
public class JZPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz_player);
        ((TextView) findViewById(R.id.tv_nav)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView video_view = findViewById(R.id.video_view);
        video_view.setMediaController(new MediaController(this));
        // Uri.parse throws on a null string, so callers must always pass vivo_url.
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("vivo_url")));
        // start may be called before the stream is prepared; VideoView begins playing once
        // preparation finishes.
        video_view.start();
    }
}
