/*
 * Lets the user edit a post caption that must still contain every hashtag and tag passed in
 * through the tagList extra. A shared text watcher runs containsAllTags on each edit and either
 * enables or greys out the Done menu item. initData loads the two tag lists, reruns that check and
 * shows the lists in two horizontal rows whose arrow buttons page them sideways. Done returns
 * non-empty text under new_content with RESULT_OK and rejects text over 2000 characters.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.media.TaskTagAdapter;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.task.HashtagsObj;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;

import java.util.ArrayList;

public class EditPostActivity extends BaseActivity implements View.OnClickListener {

    private TextView menuDoneView;
    EditText contentEditText;
    /**
     * Required hashtags and tags from the HashtagsObj extra. Both stay empty if the extra or its
     * lists are null.
     */
    private ArrayList<String> hashtagsList = new ArrayList<>();
    private ArrayList<String> tagsList = new ArrayList<>();
    private RecyclerView tagRecycler;
    private ImageView tagArrowView;
    private RecyclerView hashtagRecycler;
    private ImageView hashtagArrowView;
    private LinearLayout tagLayout;

    /**
     * Added as a listener in both initView and initListener, and also called directly from
     * initData. It reads the text from contentEditText, not from its argument.
     */
    private SimpleTextWatcher contentTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String content = contentEditText.getText().toString();
            if (!containsAllTags(content)) {
                menuDoneView.setEnabled(false);
                menuDoneView.setTextColor(getResources().getColor(R.color.task_droupout));
            } else {
                menuDoneView.setEnabled(true);
                menuDoneView.setTextColor(getResources().getColor(R.color.task_detail_btn));
            }
        }
    };

    @Override
    protected void initData() {
        HashtagsObj hashtagsObj = (HashtagsObj) getIntent().getSerializableExtra("tagList");
        if (hashtagsObj != null && hashtagsObj.getHashtagsValue() != null) {
            hashtagsList.addAll(hashtagsObj.getHashtagsValue());
        }
        if (hashtagsObj != null && hashtagsObj.getTagsValue() != null) {
            tagsList.addAll(hashtagsObj.getTagsValue());
        }
        contentTextWatcher.afterTextChanged(contentEditText.getText());
        // The tag row is hidden when there are no tags. The hashtag list has no such toggle.
        tagLayout.setVisibility(tagsList.size() == 0 ? View.GONE : View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hashtagRecycler.setLayoutManager(linearLayoutManager);
        hashtagRecycler.setAdapter(new TaskTagAdapter(this, hashtagsList));
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(linearLayoutManager2);
        tagRecycler.setAdapter(new TaskTagAdapter(this, tagsList));
        // 300 ms gives the lists time to lay out. A list with fewer child views than items does
        // not fit on screen, so its arrow is shown. For example, 8 hashtags with 5 children shows
        // the hashtag arrow.
        tagRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hashtagRecycler.getChildCount() < hashtagsList.size()) {
                    hashtagArrowView.setVisibility(View.VISIBLE);
                }
                if (tagRecycler.getChildCount() < tagsList.size()) {
                    tagArrowView.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    @Override
    protected void initListener() {
        contentEditText.addTextChangedListener(contentTextWatcher);
        hashtagArrowView.setOnClickListener(this);
        tagArrowView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        initTitle(R.string.campaigns_detail_edit_caption);
        String oldContent = getIntent().getStringExtra("old_content");
        menuDoneView = (TextView) findViewById(R.id.tvMenu);
        tagArrowView = (ImageView) findViewById(R.id.ivArrowTag);
        hashtagArrowView = (ImageView) findViewById(R.id.ivArrowHash);
        menuDoneView.setVisibility(View.VISIBLE);
        menuDoneView.setTextColor(getResources().getColor(R.color.task_detail_btn));
        menuDoneView.setTextSize(16f);
        menuDoneView.setText(R.string.campaigns_detail_done);
        menuDoneView.setOnClickListener(this);
        tagLayout = (LinearLayout) findViewById(R.id.lltDetailTag);
        contentEditText = (EditText) findViewById(R.id.tvPostContent);
        // Registered before setText so that prefilled content is checked right away. The check
        // runs again in initData once the tag lists are loaded, so Done starts in the right state.
        contentEditText.addTextChangedListener(contentTextWatcher);

        if (!TextUtils.isEmpty(oldContent)) {
            contentEditText.setText(oldContent);
            contentEditText.setSelection(oldContent.length());
        } else {
            // Without prefilled text the watcher never fires here, so Done is greyed out by hand.
            menuDoneView.setEnabled(false);
            menuDoneView.setTextColor(getResources().getColor(R.color.task_droupout));
        }
        hashtagRecycler = (RecyclerView) findViewById(R.id.rvDetailTagLike);
        tagRecycler = (RecyclerView) findViewById(R.id.rvDetailTagName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvMenu) {
            String newContent = contentEditText.getText().toString();
            // Text over 2000 characters only shows a toast and keeps the screen open.
            if (newContent.length() > 2000) {
                showToastResource(R.string.task_detail_alert_to_caption_limit);
                return;
            }
            // Empty content finishes without setting a result, so the caller gets the default
            // cancelled result.
            if (!TextUtils.isEmpty(newContent)) {
                Intent intent = new Intent();
                intent.putExtra("new_content", newContent);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (v == tagArrowView) {
            // Scrolls by the current scrollX plus one view width, which is about one page to the
            // right.
            tagRecycler.smoothScrollBy(tagRecycler.getScrollX() + tagRecycler.getWidth(), 0);
        } else if (v == hashtagArrowView) {
            hashtagRecycler.smoothScrollBy(hashtagRecycler.getScrollX() + hashtagRecycler.getWidth(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
    }

    /**
     * Appends at the end of the text regardless of the cursor. The watcher reruns, so Done
     * reflects the new text.
     */
    public void updateText(String string) {
        contentEditText.append(string);
    }

    private boolean containsAllTags(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        for (int i = 0; i < hashtagsList.size(); i++) {
            if (!content.contains(hashtagsList.get(i))) {
                return false;
            }
        }
        for (int i = 0; i < tagsList.size(); i++) {
            if (!content.contains(tagsList.get(i))) {
                return false;
            }
        }
        return true;
    }
}
