/*
 * Shows the users this account follows as a paged list, using the same refresh, load-more and page
 * rollback flow as the friend list, but sorted by CreateDate. Each row has an icon that unfollows
 * that user. On success the bean is removed from followBeans locally and the adapter is notified,
 * so the list is not reloaded. The static info helper builds the one-line profile summary shown in
 * this list and in the friend list.
 */
package com.obvolia.blinddate.Company;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Company.Bean.CompanyTwoBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//关注列表
public class CompanyTwoFragment extends BaseFragment {
    private View view;
    private RelativeLayout layout_empty;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private List<CompanyTwoBean> followBeans;
    private FollowListViewAdapt adapt;
    /**
     * 1-based page number: refresh sets it to 1, load-more raises it before the request, and the
     * failure path lowers it again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_there, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadFollowListDatas();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            loadFollowListDatas();
        });
        loadFollowListDatas();
        return view;
    }

    //地区 | 年龄 | 身高 | 学历
    static String info(String address, int age, String height, String qualifications) {
        List<String> parts = new ArrayList<>();
        for (String s : new String[]{address, age > 0 ? age + "岁" : null, height, qualifications}) {
            // Null and empty values are skipped alike, so a missing field never leaves a doubled
            // separator.
            if (s != null && s.length() > 0) {
                parts.add(s);
            }
        }
        return android.text.TextUtils.join(" | ", parts);
    }

    //获取【关注列表】数据
    private void loadFollowListDatas() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("wheres", "[]");
            // Ten rows per page as a string; the short-page check below uses the number 10.
            jsonObject.put("rows", "10");
            // Newest follow first; the filter is an empty array string.
            jsonObject.put("sort", "CreateDate");
            jsonObject.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes both the header and the footer as failed and undoes a load-more bump, so a retry
        // asks for the same page.
        Runnable failed = () -> {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            if (page > 1) page--;
        };
        BaseActivity.post(getActivity(), AllUrl.HOST + "api/AppMyFollows_View/GetPageData", token, String.valueOf(jsonObject), json -> {
            // A missing code reads as -1, so anything but 200 shows the server message and fails.
            if (json.optInt("code", -1) != 200) {
                Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                failed.run();
                return;
            }
            JSONArray rows = json.optJSONArray("rows");
            // Page 1 replaces the list; later pages append to the existing list.
            List<CompanyTwoBean> beans = page == 1 ? new ArrayList<>() : followBeans;
            for (int i = 0; i < rows.length(); i++) {
                beans.add(new Gson().fromJson(rows.optJSONObject(i).toString(), CompanyTwoBean.class));
            }
            followBeans = beans;
            refreshLayout.finishRefresh();
            // Fewer than 10 rows marks the end of the data; exactly 10 leaves load-more enabled.
            if (rows.length() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            layout_empty.setVisibility(followBeans.size() > 0 ? View.GONE : View.VISIBLE);
            // A fresh adapter over followBeans is set after each successful load.
            adapt = new FollowListViewAdapt();
            listView.setAdapter(adapt);
        }, failed);
    }

    //【取消关注】成功后移出列表
    private void loadDelCollectionDatas(final CompanyTwoBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id is sent as a string.
            jsonObject.put("UserId", String.valueOf(bean.UserId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseActivity.post(getActivity(), AllUrl.HOST + "api/App_UserFollows/DelFollow", token, String.valueOf(jsonObject), json -> {
            if (!json.optBoolean("status", false)) {
                Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Removes the bean object captured by the tapped row, so the list shrinks without a
            // reload.
            followBeans.remove(bean);
            // When the last followed user is removed, the empty view is shown.
            layout_empty.setVisibility(followBeans.size() > 0 ? View.GONE : View.VISIBLE);
            // notifyDataSetChanged is enough here because the adapter reads followBeans, the list
            // just edited.
            adapt.notifyDataSetChanged();
        });
    }

    /**
     * Binds followBeans rows to item_company_2 and gives each row an unfollow icon.
     */
    class FollowListViewAdapt extends BaseAdapter {
        @Override
        public int getCount() {
            return followBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return followBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_company_2, null);
            }
            final CompanyTwoBean bean = followBeans.get(i);
            view.findViewById(R.id.layout_cer).setVisibility(bean.IsNameCertification == 1 ? View.VISIBLE : View.GONE);
            ((ImageView) view.findViewById(R.id.iv_follow)).setImageResource(bean.IsFriend == 1 ? R.mipmap.home_follow_0 : R.mipmap.home_follow_1);
            ImageView iv_collection = view.findViewById(R.id.iv_collection);
            // Every row here is a followed user, so the icon always shows the followed state, and
            // tapping it unfollows that row's user.
            iv_collection.setImageResource(R.mipmap.home_collection_0);
            iv_collection.setOnClickListener(v -> loadDelCollectionDatas(bean));
            // Relative avatar path prefixed with AllUrl.HOST; null or empty skips loading.
            if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0) {
                Picasso.with(getActivity()).load(AllUrl.HOST + bean.HeadImageUrl).into((ImageView) view.findViewById(R.id.iv_user));
            }
            ((TextView) view.findViewById(R.id.tv_user)).setText(bean.NickName);
            ((TextView) view.findViewById(R.id.tv_info)).setText(info(bean.Address, bean.Age, bean.Height, bean.Qualifications));
            // Tapping a row opens the shared web screen on the user page with this user's id as a
            // string extra.
            view.findViewById(R.id.layout_item).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                intent.putExtra("userid", String.valueOf(bean.UserId));
                intent.putExtra("title", "用户详情");
                startActivity(intent);
            });
            return view;
        }
    }
}
