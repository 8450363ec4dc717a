/*
 * Lists the invited friends handed over in the launching intent, one row per entry with a rounded
 * avatar, a name and two social account names. initData reads the serializable extra and gives it
 * to a BaseLGAdapter. The adapter's item holder finds the row views once in initViews and fills
 * them for each entry in bindData.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.base.BaseLGAdapter;
import com.torsarix.spreaditapp.bean.share.Share;
import com.torsarix.spreaditapp.util.ImageLoader;

import java.util.List;

/**
 * The friends invited so far, as passed by InviteFriendActivity under "intent_key_serializable".
 */
public class InviteFriendDetailActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_detail);
    }

    @Override
    protected void initView() {
        initTitle(R.string.invite_friend_detail_title);
        listView = findViewById(R.id.lvInvitedFriends);
    }

    /**
     * No listeners, because the rows are display only.
     */
    @Override
    protected void initListener() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // The cast is unchecked, hence the suppressed warning; the extra must hold a list of
        // InvitationsBean written under this same key.
        List<Share.InvitationsBean> invitations =
                (List<Share.InvitationsBean>) getIntent().getSerializableExtra("intent_key_serializable");
        listView.setAdapter(new BaseLGAdapter<Share.InvitationsBean>(activity, invitations) {
            @Override
            protected ItemHolder generalHolder() {
                // Holder for one row, built on the item_invite_friend layout; its view fields are
                // set in initViews before bindData uses them.
                return new ItemHolder(R.layout.item_invite_friend) {
                    private ImageView avatarImage;
                    private TextView nameText;
                    private TextView facebookText;
                    private TextView instagramText;

                    @Override
                    protected void initViews() {
                        avatarImage = findView(R.id.ivAvatar);
                        nameText = findView(R.id.tvName);
                        facebookText = findView(R.id.tvFacebookName);
                        instagramText = findView(R.id.tvInstagramName);
                    }

                    @Override
                    protected void bindData(Share.InvitationsBean bean) {
                        // The avatar goes through ImageLoader with rounding; the three texts are
                        // set straight from the bean.
                        ImageLoader.loadImageWithRounding(activity, bean.getAvatar(), avatarImage);
                        nameText.setText(bean.getName());
                        facebookText.setText(bean.getFacebookName());
                        instagramText.setText(bean.getInstagramName());
                    }
                };
            }
        });
    }
}
