/*
 * Shows the user's friends as a paged list with pull-to-refresh and load-more. onCreateView wires
 * both gestures to loadFriendListDatas and then runs the first load. Refresh sets page back to 1,
 * and load-more raises page before the request. Each successful response either replaces
 * friendBeans (page 1) or appends to it, then sets the footer state, the empty view and a new
 * adapter. Any failure moves page back so the same page is asked for again. Tapping a row opens
 * the user detail web page.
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
import com.obvolia.blinddate.Company.Bean.CompanyOneBean;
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

//好友列表
public class CompanyOneFragment extends BaseFragment {
    private View view;
    private RelativeLayout layout_empty;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private List<CompanyOneBean> friendBeans;
    private FriendListViewAdapt adapt;
    /**
     * Page number sent to the server, starting at 1; it is shared by both gestures and by the
     * failure rollback.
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
            loadFriendListDatas();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            loadFriendListDatas();
        });
        loadFriendListDatas();
        return view;
    }

    //获取【好友列表】数据
    private void loadFriendListDatas() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("wheres", "[]");
            // Ten rows per page, sent as the string "10"; the end-of-data check below compares
            // against the number 10, so the two must change together.
            jsonObject.put("rows", "10");
            // No filter, newest Id first.
            jsonObject.put("sort", "Id");
            jsonObject.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Used for both a non-200 reply and a transport failure: it closes the header and footer
        // as failed and undoes the load-more bump, so a failed load of page 3 leaves page at 2 and
        // the next load-more asks for 3 again.
        Runnable failed = () -> {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            if (page > 1) page--;
        };
        BaseActivity.post(getActivity(), AllUrl.HOST + "api/MyFriendListView/GetPageData", token, String.valueOf(jsonObject), json -> {
            // A missing code reads as -1, so only an explicit 200 counts as success.
            if (json.optInt("code", -1) != 200) {
                Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                failed.run();
                return;
            }
            JSONArray rows = json.optJSONArray("rows");
            // Page 1 starts a fresh list and drops the old rows; later pages append to the current
            // list in place.
            List<CompanyOneBean> beans = page == 1 ? new ArrayList<>() : friendBeans;
            for (int i = 0; i < rows.length(); i++) {
                beans.add(new Gson().fromJson(rows.optJSONObject(i).toString(), CompanyOneBean.class));
            }
            friendBeans = beans;
            refreshLayout.finishRefresh();
            // A short page, for example 7 rows, means the server has nothing more, so the footer
            // switches to no-more-data. A full page of 10 keeps load-more active even if the next
            // page turns out empty.
            if (rows.length() < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            layout_empty.setVisibility(friendBeans.size() > 0 ? View.GONE : View.VISIBLE);
            // A new adapter is set on each successful load; it reads friendBeans directly, so it
            // must be set after that field is reassigned.
            adapt = new FriendListViewAdapt();
            listView.setAdapter(adapt);
        }, failed);
    }

    /**
     * Binds friendBeans rows to item_company_1; positions double as item ids.
     */
    class FriendListViewAdapt extends BaseAdapter {
        @Override
        public int getCount() {
            return friendBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return friendBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // ListView may hand back a recycled row, so the views below are set again for every
            // position.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_company_1, null);
            }
            final CompanyOneBean bean = friendBeans.get(i);
            // The badge shows only when IsNameCertification is 1; IsFriend 1 picks home_follow_0,
            // and any other value picks home_follow_1.
            view.findViewById(R.id.layout_cer).setVisibility(bean.IsNameCertification == 1 ? View.VISIBLE : View.GONE);
            ((ImageView) view.findViewById(R.id.iv_follow)).setImageResource(bean.IsFriend == 1 ? R.mipmap.home_follow_0 : R.mipmap.home_follow_1);
            // Avatar paths are relative and are prefixed with AllUrl.HOST; a null or empty path
            // skips loading.
            if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0) {
                Picasso.with(getActivity()).load(AllUrl.HOST + bean.HeadImageUrl).into((ImageView) view.findViewById(R.id.iv_user));
            }
            //有备注名时显示备注名
            ((TextView) view.findViewById(R.id.tv_user)).setText(bean.TrueNickName != null && bean.TrueNickName.length() > 0 ? bean.TrueNickName : bean.NickName);
            ((TextView) view.findViewById(R.id.tv_info)).setText(CompanyTwoFragment.info(bean.Address, bean.Age, bean.Height, bean.Qualifications));
            // Tapping a row opens the shared web screen on the user page, passing the user id as a
            // string extra along with a fixed title.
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
