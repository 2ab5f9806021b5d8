/*
 * Shows a paged list of friend requests fetched from the server, with pull-to-refresh and
 * load-more. onResume and pull-to-refresh reset page to 1; load-more increments it; each of them
 * then calls loadFriendsApplyListDatas. That method posts a JSON page query with the bearer token
 * through OkHttp and converts the returned rows with Gson on the UI thread. A page-1 result
 * replaces applyBeans and binds a new adapter, while later pages append to the same list and
 * notify the existing adapter. Network, read, parse and server errors show a toast and undo a
 * load-more page increment.
 */
package com.obvolia.blinddate.Company;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Company.Bean.FriendsApplyBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsApplyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 1-based page number shared by the listeners and the network callback; failures decrement it
	 * so the next load-more asks for the same page again.
	 */
	private int page = 1;
	private RefreshLayout refreshLayout;
	private FriendsApplyListViewAdapt adapt;
	/**
	 * Replaced by a new list on each page-1 response; the adapter holds this same reference, so
	 * appended rows appear after notifyDataSetChanged.
	 */
	private List<FriendsApplyBean> applyBeans;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume rebuilds the list, including when returning from
		// the detail page.
		page = 1;
		loadFriendsApplyListDatas();
	}
	
	private void initViews() {
		setContentView(R.layout.activity_friends_apply);
		
		RelativeLayout layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		listView = findViewById(R.id.list_view);
		refreshLayout = findViewById(R.id.layout_refresh);
		refreshLayout.setRefreshFooter(new ClassicsFooter(this));
		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 1;
				// Ends the header animation at once, before the request completes, so the refresh
				// indicator does not wait for the network result.
				refreshLayout.finishRefresh(0);
				loadFriendsApplyListDatas();
				
				Log.i("i", "刷新");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout layout) {
				// Incremented before the request; the failure and error paths roll it back.
				page += 1;
				loadFriendsApplyListDatas();
				
				Log.i("i", "加载更多");
			}
		});
	}
	
	private void setUpDatas() {
		adapt = new FriendsApplyListViewAdapt(applyBeans);
		listView.setAdapter(adapt);
		adapt.notifyDataSetChanged();
	}
	
	private void loadFriendsApplyListDatas() {
		OkHttpClient okHttpClient = new OkHttpClient();
		MediaType mediaType = MediaType.parse("application/json");
		JSONObject jsonObject = new JSONObject();
		try {
			// Every value is sent as a string: 30 rows per page, newest CreateDate first, with an
			// empty filter array.
			jsonObject.put("page", String.valueOf(page));
			jsonObject.put("wheres", "[]");
			jsonObject.put("rows", "30");
			jsonObject.put("order", "desc");
			jsonObject.put("sort", "CreateDate");
		} catch (JSONException e) {
				e.printStackTrace();
		}
		Log.i("i", AllUrl.HOST + "api/FriendAskForView/GetPageData");
		Log.i("i", String.valueOf(jsonObject));
		// token is not declared in this class, so it comes from BaseActivity.
		final Request request = new Request.Builder()
				.addHeader("Authorization", "Bearer " + token)
				.url(AllUrl.HOST + "api/FriendAskForView/GetPageData")
				.post(RequestBody.create(mediaType, String.valueOf(jsonObject)))
				.build();
		// OkHttp runs these callbacks on a background thread, so every view and list change goes
		// through runOnUiThread.
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(() -> {
					Toast.makeText(FriendsApplyActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
					refreshLayout.finishLoadMore(false);
					// Only a load-more page is undone, so page never drops below 1.
					if (page > 1) page--;
				});
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.body() != null) {
					String string = null;
					try {
						string = response.body().string();
					} catch (IOException e) {
						e.printStackTrace();
						// Read and parse errors go through onFailure to get the same toast and
						// page rollback.
						onFailure(call, e);
						return;
					}
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(string);
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(call, new IOException(e));
						return;
					}
					
					Log.i("i", "--ss" + string);
					if (jsonObject == null) {
						return;
					}
					// optInt gives 0 when "code" is missing, which falls into the error branch.
					int code = jsonObject.optInt("code");
					String message = jsonObject.optString("message");
					
					if (code == 200) {
						JSONArray list = jsonObject.optJSONArray("rows");
						Gson gson = new Gson();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						// page is read on the UI thread: page 1 starts a fresh list, later pages
						// append to the existing one.
						if (page == 1) {
							applyBeans = new ArrayList<>();
						}
						
						for (int i = 0; i < list.length(); i++) {
							FriendsApplyBean bean = gson.fromJson(list.optJSONObject(i).toString(), FriendsApplyBean.class);
							applyBeans.add(bean);
						}
						
								// Load-more is disabled only when fewer than 10 rows arrive: 9
								// rows disables it, while 12 or 30 rows keep it enabled.
								if (list.length() < 10) {
									refreshLayout.finishLoadMoreWithNoMoreData();
								} else {
									refreshLayout.finishLoadMore();
								}
								// A new adapter is needed on page 1 because applyBeans now points
								// to a new list; later pages reuse the adapter that already shares
								// the list.
								if (page == 1) {
									adapt = new FriendsApplyListViewAdapt(applyBeans);
									listView.setAdapter(adapt);
								}
								adapt.notifyDataSetChanged();
							}
						});
					} else {
						// The toast is shown on the main thread, not on the network thread
						runOnUiThread(() -> {
							// Shows the server's message text, then applies the same footer
							// failure and page rollback as a network error.
							Toast.makeText(FriendsApplyActivity.this, message, Toast.LENGTH_SHORT).show();
							refreshLayout.finishLoadMore(false);
							if (page > 1) page--;
						});
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
	
	class FriendsApplyListViewAdapt extends BaseAdapter {
		private List<FriendsApplyBean> list;
		
		/**
		 * Keeps the caller's list reference, so changes made to applyBeans show up here.
		 */
		public FriendsApplyListViewAdapt(List<FriendsApplyBean> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, because the beans carry no stable id used by the
			// list.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder pattern: views are looked up once when the row is inflated, cached in
			// the tag and reused when the row is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(FriendsApplyActivity.this).inflate(R.layout.item_friends_apply, null);
				holder = new ViewHolder();
				holder.layout_item = convertView.findViewById(R.id.layout_item);
				holder.tv_status = convertView.findViewById(R.id.tv_status);
				holder.tv_user = convertView.findViewById(R.id.tv_user);
				holder.tv_info = convertView.findViewById(R.id.tv_info);
				holder.layout_cer = convertView.findViewById(R.id.layout_cer);
				holder.iv_user = convertView.findViewById(R.id.iv_user);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			FriendsApplyBean bean = list.get(position);
			
			// The certification badge shows only for the value 1; any other value hides it.
			if (bean.IsNameCertification == 1) {
				holder.layout_cer.setVisibility(View.VISIBLE);
			} else {
				holder.layout_cer.setVisibility(View.GONE);
			}
			
			// Status 0 means waiting for approval, 1 accepted and 2 rejected; any other value,
			// negative ones included, shows as expired.
			if (bean.Status == 0) {
				holder.tv_status.setText("等待同意");
				holder.tv_status.setTextColor(getResources().getColor(R.color.titleColor));
			} else if (bean.Status == 1) {
				holder.tv_status.setText("已同意");
				holder.tv_status.setTextColor(getResources().getColor(R.color.blueColor));
			} else if (bean.Status == 2) {
				holder.tv_status.setText("已拒绝");
				holder.tv_status.setTextColor(getResources().getColor(R.color.redColor));
			} else {
				holder.tv_status.setText("已过期");
				holder.tv_status.setTextColor(getResources().getColor(R.color.contentColor));
			}
			
			// Clearing the text for a null name stops a recycled row from showing the previous
			// user's name.
			if (bean.NickName != null) {
				holder.tv_user.setText(bean.NickName);
			} else {
				holder.tv_user.setText("");
			}
			// A non-empty HeadImageUrl is treated as a path relative to HOST. Otherwise the
			// default icon is loaded, so a recycled row never keeps an old avatar.
			if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0) {
				Picasso.with(FriendsApplyActivity.this).load(AllUrl.HOST +bean.HeadImageUrl).into(holder.iv_user);
			} else {
				Picasso.with(FriendsApplyActivity.this).load(R.mipmap.user_icon).into(holder.iv_user);
			}
			holder.tv_info.setText(bean.Description);
			
			// Opens the user detail web page for CreateID, passed as a string extra; each bind
			// replaces the listener, so clicks always use the current row's bean.
			holder.layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(FriendsApplyActivity.this, WebActivity.class);
					intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
					intent.putExtra("userid", String.valueOf(bean.CreateID));
					intent.putExtra("title", "用户详情");
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			RelativeLayout layout_item;
			TextView tv_status;
			TextView tv_user;
			TextView tv_info;
			LTRoundImageView iv_user;
			RelativeLayout layout_cer;
		}
	}
}
