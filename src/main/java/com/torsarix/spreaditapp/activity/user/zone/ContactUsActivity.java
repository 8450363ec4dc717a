/*
 * Fills a contact screen from four string extras in the launching intent: the fourth goes to the
 * Instagram field and the third to the Facebook field. When the first extra is exactly empty, the
 * WhatsApp row is hidden and a line row shows the second extra; otherwise the first extra goes
 * into the telephone field.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String clauseone = intent.getStringExtra("intent_key_str1");
        String clausetwo = intent.getStringExtra("intent_key_str2");
        String clausethree = intent.getStringExtra("intent_key_str3");
        String clausefour = intent.getStringExtra("intent_key_str4");
        TextView tvInstagram = (TextView) findViewById(R.id.tvInstagramAccount);
        tvInstagram.setText(clausefour);
        TextView tvFace = (TextView) findViewById(R.id.tvFaceBookAccount);
        tvFace.setText(clausethree);
        // A missing first extra is null, not "", so it takes the else branch and the WhatsApp row
        // stays visible.
        if("".equals(clauseone)){
            findViewById(R.id.ll_whatsApp).setVisibility(View.GONE);
            findViewById(R.id.ll_lineId_phone).setVisibility(View.VISIBLE);
            TextView tvLine = (TextView)findViewById(R.id.tv_line);
            tvLine.setText(clausetwo);
        }else{
            TextView tvlineId = (TextView) findViewById(R.id.tvTelephone);
            tvlineId.setText(clauseone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The title is set here, right after the layout is inflated, rather than in initView.
        initTitle(R.string.contact_us_title);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }
}
