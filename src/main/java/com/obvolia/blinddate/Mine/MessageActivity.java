/*
 * Shows the newest system messages in a list and marks one as read when it is tapped. On create it
 * fetches the first page, refills the shared messageBeans list and refreshes the adapter. A tap on
 * an unread row posts that message's Id and, on success, flips its IsRead flag locally so the
 * adapter relabels and recolors the row. Both requests go through a private post wrapper that adds
 * the token, sends expired logins back to the login screen, and calls back only for codes 200 or
 * 311.
 */
package com.obvolia.blinddate.Mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.MessageBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

//系统消息: 点击一条消息标为已读
public class MessageActivity extends BaseActivity {
    /**
     * Backing list for the adapter; it is only changed inside network callbacks, which
     * BaseActivity delivers on the main thread, and each change is followed by
     * notifyDataSetChanged.
     */
    private final List<MessageBean> messageBeans = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list_view = findViewById(R.id.list_view);
        adapter = new MessageAdapter();
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messageBeans directly, the same way getItem does.
                loadReadDatas(messageBeans.get(position));
            }
        });
        loadMessageDatas();
    }

    //消息列表
    private void loadMessageDatas() {
        JSONObject root = new JSONObject();
        try {
            // Paging is fixed: only page 1, with up to 20 rows, newest CreateDate first and no
            // filters, so older messages are never loaded here. wheres is sent as the string "[]",
            // not as a JSON array.
            root.put("page", "1");
            root.put("rows", "20");
            root.put("sort", "CreateDate");
            root.put("order", "desc");
            root.put("wheres", "[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(AllUrl.消息列表, root, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                JSONArray rows = jsonObject.optJSONArray("rows");
                // The list is cleared before refilling so a reload replaces the rows rather than
                // appending to them; a missing rows array leaves the list empty.
                messageBeans.clear();
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    // Each row is serialized back to text and mapped onto MessageBean by Gson, so
                    // the bean's field names must match the JSON keys.
                    messageBeans.add(new Gson().fromJson(rows.optJSONObject(i).toString(), MessageBean.class));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    //消息已读
    private void loadReadDatas(final MessageBean bean) {
        // An already-read message sends no request, so repeated taps on it do nothing.
        if (bean.IsRead == 1) {
            return;
        }
        JSONObject root = new JSONObject();
        try {
            // The request carries only this message's Id.
            root.put("Id", bean.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(AllUrl.消息已读, root, new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // The bean is the same object held in messageBeans, so updating it here changes
                // that row without reloading the whole list.
                bean.IsRead = 1;
                adapter.notifyDataSetChanged();
            }
        });
    }

    //成功时回调; 登录失效时重新登录
    private void post(String url, JSONObject body, final OnResult onResult) {
        post(url, token, String.valueOf(body), new OnResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code == 401 || code == 202) {
                    clearLoginInfo();
                } else if (code == 200 || code == 311) {
                    onResult.onResult(jsonObject);
                } else {
                    Toast.makeText(MessageActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads messageBeans directly; each item id is simply its position.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return messageBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old content, so every field below has to be set each time,
            // including the read-state color.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, parent, false);
            }
            MessageBean bean = messageBeans.get(position);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.Message);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.CreateDate);
            TextView tv_state = convertView.findViewById(R.id.tv_state);
            // Read rows are labelled read and shown in gray, while unread rows use the main color;
            // any IsRead value other than 1 counts as unread.
            tv_state.setText(bean.IsRead == 1 ? "已读" : "未读");
            tv_state.setTextColor(getResources().getColor(bean.IsRead == 1 ? R.color.grayColor : R.color.mainColor));
            return convertView;
        }
    }
}
