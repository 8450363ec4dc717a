package app.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.base.BaseRecyclerAdapter;
import com.torsarix.spreaditapp.bean.Message;
import com.torsarix.spreaditapp.bean.MessageBean;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.widget.load.LoadingView;
import home.task.adapter.MessageAdapter;
import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.net.RetryListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;


    @Override
    public void bindListeners() {
        loadingView.setNoDataImage(R.mipmap.ic_message_type_empty);
        loadingView.setNoDataText(getString(R.string.message_no_data));
        // The adapter starts with no data until the first successful fetch.
        adapter = new MessageAdapter(context, null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loadMessages();
    }

    @Override
    public void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages();
            }
        });
        loadingView.addRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMessages();
            }
        });
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvMessage);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sfl);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
    }

    public void loadMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("useType", String.valueOf(0));
        AppApi.getMessages(params, loadingView, new ResponseCallback<Message>(new TypeReference<ContentResponse<Message>>() {
        }) {

            @Override
            public void onRetry() {
                super.onRetry();
                loadMessages();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                showMessage(msg);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorCode(String code, String msg, Message obj) {
                super.onErrorCode(code, msg, obj);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                showMessage(msg);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Message obj) {
                super.onSuccess(obj);
                // A null body would throw here. The returned list replaces the adapter data in
                // full.
                List<MessageBean> messageBeans = obj.getContentList();
                adapter.setData(messageBeans);
                refreshLayout.setRefreshing(false);
                updateUnreadStatus(messageBeans);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateUnreadStatus(List<MessageBean> list) {
        // The host must be MainActivity, or the cast throws.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setHasNewUnReadMsg(false);
        // The badge shows as soon as one message has a positive unread count, and that stops the
        // loop early. An empty list clears the badge.
        for (MessageBean messageBean : list) {
            if (StringUtils.parseInt(messageBean.getUnreadNum()) > 0) {
                mainActivity.showUnReadMessageStatus(true);
                return;
            }
        }
        mainActivity.showUnReadMessageStatus(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clears the badge only when every message reads as zero unread. One non-zero count, even
        // a negative one, keeps it.
        for (MessageBean messageBean : adapter.getData()) {
            if (StringUtils.parseInt(messageBean.getUnreadNum()) != 0) return;
        }
        ((MainActivity) getActivity()).showUnReadMessageStatus(false);
    }
}
