/*
 * Shows a campaign's survey questions and submits the answers, either as the join or as the
 * acceptance of an invitation. initView builds the adapter with a header row showing the campaign
 * title and an empty footer; initListener wires the submit button but starts it unclickable;
 * initData reads the campaign id and join status and loads the questions. submitAnswers builds one
 * answer list per question from the adapter's current data and picks App043 or App017 by the
 * status; success shows a popup whose confirm goes back to the main screen.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.Answers;
import com.torsarix.spreaditapp.bean.Survey;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.ui.survey.SurveyAdapter;

/**
 * The campaign's join survey (App013). Submitting sends the answers with the join (App017), or
 * with the acceptance of an invitation (App043); the button stays disabled until every question
 * is answered.
 */
public class SurveyActivity extends BaseActivity {

    private String campaignId;
    /**
     * 0 when the intent has no "status", which takes the App017 path.
     */
    private int joinStatus;
    private TextView submitText;
    private SurveyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
    }

    @Override
    protected void initView() {
        initTitle(R.string.survey_title);
        submitText = findViewById(R.id.tvSubmit);
        adapter = new SurveyAdapter(this, submitText, null);
        // The adapter binds no question at the first and the last position.
        TextView header = new TextView(activity);
        // Padding is in pixels, not dp.
        header.setPadding(48, 24, 48, 24);
        adapter.addHeaderView(header);
        adapter.addFooterView(new View(activity));
        RecyclerView recyclerView = findViewById(R.id.rvSurvey);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Without campaign info the header row stays empty.
        CampaignInfo campaignInfo = (CampaignInfo) getIntent().getSerializableExtra("campaignInfo");
        if (campaignInfo != null && campaignInfo.getCampaignRef() != null) {
            header.setText(campaignInfo.getCampaignRef().getTitle());
        }
    }

    @Override
    protected void initListener() {
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
            }
        });
        // Must follow setOnClickListener, which makes the view clickable again; in the other order
        // the button would start enabled.
        submitText.setClickable(false);
        submitText.setBackgroundResource(R.color.color_69);
    }

    @Override
    protected void initData() {
        campaignId = getIntent().getStringExtra("campaignId");
        // Read here because submitAnswers chooses the API by this value.
        joinStatus = getIntent().getIntExtra("status", 0);
        loadSurveys();
    }

    private void loadSurveys() {
        Map<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        AppApi.getSurveys(params, new ResponseCallback<List<Survey>>(new TypeReference<ContentResponse<List<Survey>>>() {
        }) {
            @Override
            public void onSuccess(List<Survey> data) {
                super.onSuccess(data);
                adapter.setData(data);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                loadSurveys();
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
        }, new LoadingDialog(activity));
    }

    /**
     * A choice question sends the ids of its checked answers; a text question sends the typed
     * text, which the adapter stores as its only answer's id.
     */
    private void submitAnswers() {
        List<Answers> answers = new ArrayList<>();
        // Every question is sent, one Answers entry each, in the adapter's order; a choice
        // question with nothing checked gets an empty id list.
        for (Survey survey : adapter.getData()) {
            List<String> ids = new ArrayList<>();
            for (Survey.AnswersBean answer : survey.getAnswers()) {
                // For a choice question with answers A checked, B unchecked and C checked this
                // gives [A, C]; for optType "2" every answer's id is taken unchecked.
                if ("2".equals(survey.getOptType()) || answer.isChecked()) {
                    ids.add(answer.getAnswerId());
                }
            }
            answers.add(new Answers(survey.getQuestionId(), ids));
        }
        Map<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        // The raw List cast lets the list go to the JSONArray constructor; the answers travel as
        // one JSON array string.
        params.put("answers", new JSONArray((List) answers).toJSONString());
        ResponseCallback<String> callback = new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Cancel does nothing, leaving the user on the survey.
                new UserTierTipsPopup().showStandardPopup(activity, R.string.thk, R.string.task_detail_alert_join_line,
                        0, R.string.task_detail_alert_back, true, new UserTierTipsPopup.PopupActionListener() {
                            @Override
                            public void onConfirm() {
                                backToCampaigns();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // Rebuilds the answers from the adapter's current state and sends them again.
                submitAnswers();
            }

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                showToast(msg);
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

            @Override
            public void onErrorCode(String code, String msg, String data) {
                super.onErrorCode(code, msg, data);
                // This code shows the app's own survey answers message; any other shows the
                // server's text.
                if ("60017".equals(code)) {
                    showToastResource(R.string.survey_answers_error);
                } else {
                    showToast(msg);
                }
            }
        };
        // An invitation (3) is accepted together with the answers.
        if (joinStatus == 3) {
            // The "processing" flag is only added for the invitation call.
            params.put("processing", "Y");
            AppApi.requestApp043(params, new LoadingDialog(activity), callback);
        } else {
            AppApi.requestApp017(params, callback, new LoadingDialog(activity));
        }
    }

    /**
     * Refreshes the lists and returns to the main screen, closing the campaign detail too.
     */
    private void backToCampaigns() {
        // Tells receivers of this action to refresh, with the boolean extra set to true.
        sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update").putExtra("intent_key_boolean", true));
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and finishes the
        // activities above it, such as the campaign detail.
        launchIntent(new Intent(activity, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Finished explicitly as well, so the survey is gone even when no MainActivity was in the
        // task.
        finish();
    }
}
