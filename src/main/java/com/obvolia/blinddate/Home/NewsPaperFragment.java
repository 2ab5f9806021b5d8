/*
 * Shows the issue's web page in a JavaScript-enabled WebView and turns links with a special prefix
 * into openings of NewsDetailsActivity. NewsPaperActivity sets url and calls webView.loadUrl once
 * it knows the issue id, and initViews loads whatever url holds whenever the view is created.
 */
package com.obvolia.blinddate.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.R;

public class NewsPaperFragment extends BaseFragment {
    private View view;
    public WebView webView;
    /**
     * Starts empty and holds the last page address the activity set, so a rebuilt view reloads
     * that same page.
     */
    public String url = "";

    public NewsPaperFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_paper, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        webView = view.findViewById(R.id.wv_web);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("i","报纸" + url);
                // 页面通过 categoryId/type/newsId 形式的链接打开新闻详情
                if (url.contains("http://clickappnewspaper/")) {
                    String newUrl = url.replace("http://clickappnewspaper/", "");
                    Log.i("i","报纸2"+ newUrl);
                    String[] newValue = newUrl.split("/");
                    // With fewer than three segments nothing opens, but true is still returned, so
                    // the WebView does not try to load the prefixed link itself.
                    if (newValue.length >= 3) {
                        String categoryId = newValue[0];
                        String type = newValue[1];
                        String newsId = newValue[2];
                        Log.i("i","报纸3"+ categoryId + "," + type + "," + newsId);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("newsId",newsId);
                        intent.putExtra("categoryId",categoryId);
                        intent.putExtra("type",type);
                        startActivity(intent);
                    }
                    return true;
                }
                // Any other link gets the WebViewClient default handling, which lets the WebView
                // load it in place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Loads the stored address, which is still empty if the activity has not yet received an
        // issue.
        webView.loadUrl(url);
    }
}
