/*
 * Lists the messages of one type a page at a time and opens a campaign or a message detail on a
 * tap. pageNum starts at 0 and goes up by one each time the list is scrolled to its end while
 * hasNext is set; each page is appended to the adapter. hasNext is cleared before every request
 * and set again only by a successful page, so scrolling during a request or after a failed page
 * asks for nothing more. The type picks the title from TYPE_LABELS and goes with every page
 * request.
 */
package com.torsarix.spreaditapp.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.base.BaseLGAdapter;
import com.torsarix.spreaditapp.bean.Message;
import com.torsarix.spreaditapp.bean.MessageBean;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.AppApi;
import app.net.http.ResponseCallback;

/**
 * The messages of one type ("intent_key_int1", 1 to 5 as in MessageAdapter), page by page
 * (App023). A push opens it with a "campaignId" instead. A campaign message opens its campaign,
 * any other its detail.
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Indexed by msgType - 1, so the five labels cover types 1 to 5.
     */
    private static final int[] TYPE_LABELS = {R.string.messagelist_campaign, R.string.messagelist_cashout,
            R.string.messagelist_system, R.string.messagelist_special, R.string.messagelist_message_from_app};

    private ListView listView;
    private MessageListAdapter adapter;
    private int msgType;
    private String campaignId;
    private int pageNum;
    private boolean hasNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
    }

    @Override
    protected void initView() {
        listView = findViewById(R.id.lvMessage);
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        // Missing extras give type 1 and a null campaignId.
        msgType = getIntent().getIntExtra("intent_key_int1", 1);
        campaignId = getIntent().getStringExtra("campaignId");
        // A type outside 1 to 5 leaves the title unset but still loads the list.
        if (msgType >= 1 && msgType <= TYPE_LABELS.length) {
            initTitle(TYPE_LABELS[msgType - 1]);
        }
        loadMessages();
    }

    private void loadMessages() {
        // Cleared until this page says whether another follows, so scrolling asks only once.
        hasNext = false;
        Map<String, String> params = new HashMap<>();
        params.put("useType", "1");
        params.put("msgType", String.valueOf(msgType));
        // The first request sends page 0; onScroll raises it before each next page.
        params.put("pageNum", String.valueOf(pageNum));
        // The campaign filter is only sent when the intent carried one.
        if (campaignId != null) {
            params.put("campaignId", campaignId);
        }
        AppApi.getMessages(params, new LoadingDialog(activity),
                new ResponseCallback<Message>(new TypeReference<ContentResponse<Message>>() {
                }) {
                    @Override
                    public void onSuccess(Message data) {
                        super.onSuccess(data);
                        // Only the value 1 means another page follows; any other leaves hasNext
                        // false and ends paging.
                        hasNext = data.getHasNext() == 1;
                        // Pages are appended, never replacing earlier ones, so the list grows in
                        // page order.
                        adapter.addMessages(data.getContentList());
                    }

                    @Override
                    public void onRetry() {
                        // Re-requests the same pageNum after the session was renewed.
                        super.onRetry();
                        loadMessages();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageBean bean = adapter.getItem(position);
        // A type 1 message without a campaign id opens the message detail like any other.
        if (bean.getMsgType() == 1 && !TextUtils.isEmpty(bean.getCampaignId())) {
            launchIntent(new Intent(activity, TaskDetailActivity.class).putExtra("campaignId", bean.getCampaignId()));
        } else {
            launchIntent(new Intent(activity, MessageDetailActivity.class).putExtra("intent_key_parcelable", bean));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example 20 items, first visible 15 and 5 visible gives 15 + 5 >= 20 and loads the
        // next page; totalItemCount > 0 keeps an empty list from loading.
        if (hasNext && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Raised before the request, so pageNum names the page being fetched.
            pageNum++;
            loadMessages();
        }
    }

    private class MessageListAdapter extends BaseLGAdapter<MessageBean> {

        MessageListAdapter() {
            super(MessageListActivity.this, null);
        }

        /**
         * A null page adds nothing but still refreshes the list.
         */
        void addMessages(List<MessageBean> messages) {
            if (messages != null) {
                mList.addAll(messages);
            }
            notifyDataSetChanged();
        }

        @Override
        protected ItemHolder generalHolder() {
            return new ItemHolder(R.layout.item_message_list) {
                private TextView titleText;
                private TextView bodyText;
                private TextView dateText;

                @Override
                protected void initViews() {
                    titleText = findView(R.id.tvMessageTitle);
                    bodyText = findView(R.id.tvMessageBody);
                    dateText = findView(R.id.tvDate);
                }

                @Override
                protected void bindData(MessageBean bean) {
                    titleText.setText(bean.getMsgTitle());
                    bodyText.setText(bean.getMsgText());
                    dateText.setText(bean.getSendTime());
                }
            };
        }
    }
}
