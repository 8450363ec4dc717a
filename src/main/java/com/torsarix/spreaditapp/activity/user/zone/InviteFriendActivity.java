/*
 * Fetches the user's invite code, link, reward text and invitation count in one request, then lets
 * the user copy the code, share a message built from the code and link, or open the list of
 * invited friends. loadShareInfo stores the response in the share field and fills the four text
 * views. onClick reads only that field, so every tap does nothing until a load has succeeded. A
 * retry from the request callback reissues the same request.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.share.Share;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.ClipboardUtils;
import com.torsarix.spreaditapp.util.ShareHelper;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.ArrayList;

import app.api.AppApi;
import app.net.http.ResponseCallback;

/**
 * The user's invite code, link and reward (App027), with copy and share; the count row lists the
 * friends already invited.
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView codeText;
    private TextView urlText;
    private TextView rewardText;
    private TextView countText;
    /**
     * Last successful response; it stays null until onSuccess runs, which is what the guard in
     * onClick relies on.
     */
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
    }

    @Override
    protected void initView() {
        initTitle(R.string.invite_friend_title);
        codeText = findViewById(R.id.tvInviteCode);
        urlText = findViewById(R.id.tvInviteUrl);
        rewardText = findViewById(R.id.tvInviteReward);
        countText = findViewById(R.id.tvInviteCount);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvCopyCode).setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        // The count row itself is the tap target that opens the invited-friends list.
        countText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadShareInfo();
    }

    private void loadShareInfo() {
        // Each call, including each retry, makes a new LoadingDialog for the request; the
        // anonymous TypeReference keeps the generic type ContentResponse<Share> at runtime so
        // fastjson can parse the envelope into a Share.
        AppApi.getShareInfo(null, new LoadingDialog(activity),
                new ResponseCallback<Share>(new TypeReference<ContentResponse<Share>>() {
                }) {
                    @Override
                    public void onSuccess(Share data) {
                        super.onSuccess(data);
                        // Stored before the views are filled, so the copy, share and list taps
                        // work from this point on.
                        share = data;
                        codeText.setText(data.getInviteCode());
                        urlText.setText(data.getInviteUrl());
                        rewardText.setText(data.getInviteReward());
                        // The invitation count fills the one format argument of the
                        // invite_friend_count string.
                        countText.setText(getString(R.string.invite_friend_count, data.getNumberOfInvitations()));
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // Re-enters the same method, so a retry builds a fresh callback and a
                        // fresh dialog.
                        loadShareInfo();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        // Only the message is shown; the failure code is passed to super and not
                        // used here.
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Nothing to copy, share or list before the invite info has loaded.
        if (share == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvCopyCode:
                ClipboardUtils.copyToClipboard(activity, share.getInviteCode());
                break;
            case R.id.tvShare:
                ShareHelper.shareText(activity, getString(R.string.invite_friend_share_text,
                        share.getInviteCode(), share.getInviteUrl()), getString(R.string.invite_share));
                break;
            case R.id.tvInviteCount:
                // Without an invitation list the tap opens nothing.
                if (share.getInvitations() != null) {
                    // ArrayList is Serializable, so the copy can go through putExtra whatever List
                    // type the getter returns; the key must match the one
                    // InviteFriendDetailActivity reads.
                    launchIntent(new Intent(activity, InviteFriendDetailActivity.class)
                            .putExtra("intent_key_serializable", new ArrayList<>(share.getInvitations())));
                }
                break;
            default:
                break;
        }
    }
}
