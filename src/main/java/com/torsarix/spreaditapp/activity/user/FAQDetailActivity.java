/*
 * Shows one FAQ entry: the question and answer text arrive as the string extras intent_key_str1
 * and intent_key_str2 and are copied into two text views once initView has bound them, under an
 * FAQ title set in onCreate.
 */
package com.torsarix.spreaditapp.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;

public class FAQDetailActivity extends BaseActivity {

    private TextView tvQuestion;
    private TextView tvAnswer;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        tvQuestion = (TextView) findView(R.id.tvQuestion);
        tvAnswer = (TextView) findView(R.id.tvAnswer);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra makes getStringExtra return null, which leaves that text view empty.
        tvQuestion.setText(intent.getStringExtra("intent_key_str1"));
        tvAnswer.setText(intent.getStringExtra("intent_key_str2"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqdetail);
        initTitle("FAQ");
    }

}
