/*
 * Lists the cooperation requests the user received, 10 per page, and opens a details screen for
 * the tapped one. Rows are kept as raw JSONObjects and turned into a Serializable bean with Gson
 * only on tap. Loading starts in onResume, not in onCreateView, so every return to this fragment
 * reloads from page 1. Pull-to-refresh and load-more keep the same page counting and rollback as
 * the friend list.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Mine.Bean.CompanyReceiveBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我收到的合作意向: 点击进入详情回复
public class CompanyReceiveFragment extends BaseFragment {
    /**
     * Endpoint path appended to AllUrl.HOST for each page request.
     */
    String url = "api/AppECooperate2View/GetPageData";
    /**
     * Gson target for the tapped row; it must be Serializable because it is put into the Intent as
     * an extra.
     */
    Class<? extends Serializable> beanClass = CompanyReceiveBean.class;
    /**
     * Activity started on tap; it gets the parsed row under the key "bean".
     */
    Class<?> detailsClass = ReceiveDetailsActivity.class;

    private View layout_empty;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Starts empty rather than null, so a later page always has a list to append to.
     */
    private List<JSONObject> rows = new ArrayList<>();
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_there, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadCooperateDatas();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            loadCooperateDatas();
        });
        // No load here; onResume, which runs after the view is created, starts the first one.
        return view;
    }

    //回复后返回时重新加载
    @Override
    public void onResume() {
        super.onResume();
        // Going back to page 1 drops any extra pages loaded before leaving, so changes made on the
        // details screen show up.
        page = 1;
        loadCooperateDatas();
    }

    private void loadCooperateDatas() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page number is sent as a string here, like rows.
            jsonObject.put("page", String.valueOf(page));
            jsonObject.put("wheres", "[]");
            jsonObject.put("rows", "10");
            jsonObject.put("sort", "CreateDate");
            jsonObject.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes the header and footer as failed, and steps back a load-more bump so a retry asks
        // for the same page.
        Runnable failed = () -> {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            if (page > 1) page--;
        };
        BaseActivity.post(getActivity(), AllUrl.HOST + url, token, String.valueOf(jsonObject), json -> {
            // A missing code reads as -1, so only 200 counts as success.
            if (json.optInt("code", -1) != 200) {
                Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                failed.run();
                return;
            }
            JSONArray array = json.optJSONArray("rows");
            // Page 1 starts a new list; later pages append to the current rows.
            List<JSONObject> list = page == 1 ? new ArrayList<>() : rows;
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optJSONObject(i));
            }
            rows = list;
            refreshLayout.finishRefresh();
            // Fewer than 10 rows, for example 4, turns the footer to no-more-data; exactly 10
            // keeps load-more on.
            if (array.length() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            layout_empty.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
            // A new adapter is set on each load and reads the rows field directly.
            listView.setAdapter(new CooperateListViewAdapt());
        }, failed);
    }

    /**
     * Binds the raw JSON rows to item_company_1, showing the name, title and date, and the cover
     * when there is one.
     */
    class CooperateListViewAdapt extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_company_1, null);
            }
            final JSONObject row = rows.get(i);
            // These rows carry no certification state, so the badge is always hidden.
            view.findViewById(R.id.layout_cer).setVisibility(View.GONE);
            // optString gives an empty string for a missing CoverUrl, so rows without a cover skip
            // the image load.
            if (row.optString("CoverUrl").length() > 0) {
                Picasso.with(getActivity()).load(AllUrl.HOST + row.optString("CoverUrl")).into((ImageView) view.findViewById(R.id.iv_user));
            }
            ((TextView) view.findViewById(R.id.tv_user)).setText(row.optString("Name"));
            ((TextView) view.findViewById(R.id.tv_info)).setText(row.optString("MyTitle") + " | " + row.optString("CreateDate"));
            // The row is parsed only when tapped. JSON keys with no matching field in beanClass
            // are ignored by Gson.
            view.findViewById(R.id.layout_item).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), detailsClass);
                intent.putExtra("bean", new Gson().fromJson(row.toString(), beanClass));
                startActivity(intent);
            });
            return view;
        }
    }
}
