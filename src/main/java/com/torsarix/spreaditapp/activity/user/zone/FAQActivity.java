/*
 * Loads FAQ entries from the server and shows them in an expandable list grouped by question type.
 * initView attaches the adapter and reads an optional type filter from the intent, and initData
 * sends that filter to getFaq when it is present. onSuccess groups the entries by questionType,
 * appends each group to the shared groups list that the inner adapter reads, refreshes the list
 * and expands every group. Group header clicks are consumed, and a child click opens
 * FAQDetailActivity with that entry's question and answer.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.FAQDetailActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.FAQ;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 应用问题解答 FAQ
 */

public class FAQActivity extends BaseActivity {


    private ExpandableListView expandableListView;
    /**
     * One inner list per question type; the adapter and the child click handler both index into
     * this list, so their positions always agree.
     */
    private List<List<FAQ.FaqListBean>> groups = new ArrayList<>();
    /**
     * Null when the intent has no such extra, in which case the request is sent with no type
     * parameter.
     */
    private String type;


    @Override
    protected void initData() {

        Map<String, String> paramMap = new HashMap<>();
        if (type != null) {
            paramMap.put("type", type);
        }
        AppApi.getFaq(paramMap, new LoadingDialog(activity),
                new ResponseCallback<FAQ>(new TypeReference<ContentResponse<FAQ>>() {}) {

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
            }

            @Override
            public void onSuccess(FAQ faq) {
                super.onSuccess(faq);
                //group需要根据类型归置
                Map<String, List<FAQ.FaqListBean>> group = new HashMap<>();
                for (FAQ.FaqListBean faqBean : faq.getFaqList()) {
                    String questionType = faqBean.getQuestionType();
                    if (group.containsKey(questionType)) {
                        // The key was just found by containsKey and every stored value is a new
                        // list, so get returns non-null here.
                        Objects.requireNonNull(group.get(questionType)).add(faqBean);
                    } else {
                        List<FAQ.FaqListBean> equalsTypefaqList = new ArrayList<>();
                        equalsTypefaqList.add(faqBean);
                        group.put(questionType, equalsTypefaqList);
                    }
                }
                for (Map.Entry<String, List<FAQ.FaqListBean>> entry : group.entrySet()) {
                    // Groups are appended to the existing list, not replacing it.
                    groups.add(entry.getValue());
                }
                // This is the adapter attached in initView, so the cast matches the type set
                // there.
                FaqExpandableAdapter elvAdapter = (FaqExpandableAdapter) expandableListView.getExpandableListAdapter();
                elvAdapter.notifyDataSetChanged();
                //展开Group
                for (int i = 0; i < groups.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }

            @Override
            public void onFailure(String msgCode, String msg) {
                super.onFailure(msgCode, msg);
            }

            @Override
            public void onProgress(double progress) {
                super.onProgress(progress);
            }

            @Override
            public void onErrorCode(String msgCode, String msg, FAQ data) {
                super.onErrorCode(msgCode, msg, data);
            }
        });
    }

    @Override
    protected void initListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the header click, so tapping a group header does not
                // collapse it.
                return true;
            }
        });
        //详情对应页跳转
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FAQ.FaqListBean faqBean = groups.get(groupPosition).get(childPosition);
                launchIntent(new Intent(activity, FAQDetailActivity.class)
                        .putExtra("intent_key_str1", faqBean.getQuestion())
                        .putExtra("intent_key_str2", faqBean.getAnswer()));
                // Returns false after starting the detail screen, so the click is not reported as
                // handled.
                return false;
            }
        });

    }

    @Override
    protected void initView() {
        expandableListView = (ExpandableListView) findView(R.id.elv);
        expandableListView.setAdapter(new FaqExpandableAdapter());
        //获取问题类型
        type = getIntent().getStringExtra("intent_key_int1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initTitle("FAQ");
    }

    /**
     * Serves the outer activity's groups list directly; ids are just positions and hasStableIds is
     * false, so ids carry no identity across data changes.
     */
    class FaqExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public List<FAQ.FaqListBean> getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public FAQ.FaqListBean getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FAQActivity.this.activity)
                        .inflate(R.layout.elv_group_view, null);
            }
            // The whole inflated view is cast, so the root of elv_group_view must be a TextView.
            TextView tv = (TextView) convertView;
            // The header uses the first entry's type; every group was created holding at least one
            // entry, so get(0) exists.
            tv.setText(getGroup(groupPosition).get(0).getQuestionType());
            return tv;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FAQActivity.this.activity)
                        .inflate(R.layout.elv_item_view, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);
            View viewline = convertView.findViewById(R.id.vLineBottom);
            // Hides the divider under the last child of each group; in a group of three, children
            // 0 and 1 show the line and child 2 hides it.
            viewline.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.GONE : View.VISIBLE);
            FAQ.FaqListBean faq = getGroup(groupPosition).get(childPosition);
            tv.setText(faq.getQuestion());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
