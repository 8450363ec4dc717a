/*
 * Shows survey questions in a list with a header row and a footer row, each question answered
 * either through a nested list of check boxes or through a text field. Question rows read and
 * write the Survey objects held by the base adapter: clicks copy box states into each answer's
 * checked flag, while typed text replaces a text question's answers with a single entry and is
 * also cached by position in answerTexts. After each change updateSubmitButton walks all questions
 * and enables the submit view only when each one has a checked option or non-empty text, and it
 * acts only when the SurveyActivity constructor supplied that view.
 */
package app.ui.survey;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.torsarix.spreaditapp.activity.task.SurveyActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.base.HeaderFooterRecyclerAdapter;
import com.torsarix.spreaditapp.bean.Survey;
import com.torsarix.spreaditapp.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.task.detail.TaskApplyBeforeFragment;

/**
 * The base adapter's Survey list is the single store of answers, so choices and text persist while
 * rows are recycled.
 */
public class SurveyAdapter extends HeaderFooterRecyclerAdapter<Survey,SurveyAdapter.SurveyViewHolder>{

    /**
     * Set only by the SurveyActivity constructor; when null, updateSubmitButton returns at once.
     */
    private TextView submitButton;
    private TaskApplyBeforeFragment callback;


    public SurveyAdapter(TaskDetailActivity context, List<Survey> pageDataList) {
        super(context, pageDataList);
    }

    public SurveyAdapter(SurveyActivity activity, TextView submitButton, List<Survey> pageDataList) {
        super(activity,pageDataList);
        this.submitButton = submitButton;
    }

    public SurveyAdapter(TaskDetailActivity context, TaskApplyBeforeFragment callback,  List<Survey> pageDataList) {
        super(context, pageDataList);
        this.callback = callback;
    }

    @Override
    protected void onBindItem(SurveyViewHolder viewHolder, Survey pData, int position) {
        viewHolder.bind(pData,position);
    }

    @Override
    public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SurveyViewHolder viewHolder;
        // view type 1 is the header, 2 the footer
        if (viewType == 1){
            viewHolder = new SurveyViewHolder(getHeaderView());
        }else if (viewType == 2){
            viewHolder = new SurveyViewHolder(getFooterView());
        }else{
            View itemView = inflater.inflate(com.torsarix.spreaditapp.R.layout.item_rv_survey,parent,false);
            viewHolder = new SurveyViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * A question without an answer disables the button and returns at once: for a choice question
     * that means none of its answers is checked, for optType "2" that the first answer is missing
     * or has empty content. A choice question with an empty answer list never enters the inner
     * loop, so it neither blocks nor counts. flag ends true only if some question passed, so an
     * empty data list leaves the button disabled. Example: a checked single-choice question
     * followed by a text question holding "" disables at the second question.
     */
    final void updateSubmitButton(){
        if (submitButton == null) return;
        List<Survey> dataList = getData();
        boolean flag = false;
        for (Survey survey : dataList){
            List<Survey.AnswersBean> answerList = survey.getAnswers();
            if (!"2".equals(survey.getOptType())){
                int size = answerList.size();
                // The disable branch is reached on the last index only when no earlier answer was
                // checked, because a checked one breaks out first.
                for (int i = 0; i < size; i++){
                    Survey.AnswersBean answer = answerList.get(i);
                    if (answer.isChecked()) {
                        flag = true;
                        break;
                    }
                    if (i == size - 1) {
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.color.color_69);
                        return;
                    }
                }
            }else{
                if (answerList == null || answerList.size() == 0 || TextUtils.isEmpty(answerList.get(0).getAnswerContent()) ) {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.color.color_69);
                    return;
                }
                flag = true;
            }
        }
        submitButton.setClickable(flag);
        if (flag){
            submitButton.setBackgroundResource(com.torsarix.spreaditapp.R.color.colorPrimary);
        }else{
            submitButton.setBackgroundResource(R.color.color_69);
        }
    }

    /**
     * Detaches the text watcher before the row is reused, so typing for the next question can't
     * write into the previous Survey; clearing the field makes the next bind create a watcher with
     * that bind's position.
     */
    @Override
    public void onViewRecycled(@NonNull SurveyViewHolder holder) {
        if (holder.watcher != null){
            holder.answerEdit.removeTextChangedListener(holder.watcher);
            holder.watcher = null;
        }
        super.onViewRecycled(holder);
    }

    class SurveyViewHolder extends RecyclerView.ViewHolder{
        private final TextView questionText;
        private final TextView numberText;
        private final LinearLayout answerLayout;
        private final RecyclerView answerList;
        private final EditText answerEdit;

        /**
         * Created lazily in bind and reset to null in onViewRecycled.
         */
        private SurveyTextWatcher watcher = null;

        public SurveyViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(com.torsarix.spreaditapp.R.id.tv);
            numberText = itemView.findViewById(com.torsarix.spreaditapp.R.id.tvNum);
            answerLayout = itemView.findViewById(com.torsarix.spreaditapp.R.id.llAnswer);
            answerList = itemView.findViewById(com.torsarix.spreaditapp.R.id.ryvAnswer);
            answerEdit = itemView.findViewById(com.torsarix.spreaditapp.R.id.et);
        }

        public void bind(Survey survey, int position) {
            // Positions 0 and the last one are the header and footer rows, which have no question
            // to show; question rows start at 1, and that index is also the number displayed.
            if (position == 0 || position == getItemCount() - 1) return;
            questionText.setText(survey.getQuestion());
            numberText.setText(position+"");
            if ("2".equals(survey.getOptType())){
                answerLayout.setVisibility(View.VISIBLE);
                // The cache is created on the first text bind, so that bind restores nothing;
                // later binds put back the text stored for this position, and a missing entry
                // gives null, which empties the field.
                if (answerTexts == null){
                    answerTexts = new SparseArray<>();
                }else{
                    answerEdit.setText(answerTexts.get(position));
                }
                // Reused across binds until onViewRecycled clears it; setSurvey points it at the
                // current Survey before it is attached.
                if (watcher == null){
                    watcher = new SurveyTextWatcher(survey,position);
                }
                watcher.setSurvey(survey);
                answerEdit.addTextChangedListener(watcher);
            }else{
                answerLayout.setVisibility(View.GONE);
                // Each bind builds a fresh layout manager and AnswerAdapter, so the nested list
                // reflects this survey's answers and their checked flags.
                int size = survey.getAnswers().size();
                LinearLayoutManager manager = new LinearLayoutManager(context);
                answerList.setLayoutManager(manager);
                AnswerAdapter adapter = new AnswerAdapter(this,survey,size);
                answerList.setAdapter(adapter);
            }
        }

        /**
         * Treats child i of the nested list as answer i, so it assumes all count boxes are laid
         * out as children. For single choice ("0") only the clicked box keeps its state: clicking
         * the second of three boxes gives false, true, false, and clicking an already checked box
         * unchecks it, leaving none checked. For multiple choice ("1") each box's state is copied
         * as is; any other type changes nothing.
         */
        final void updateCheckStates(View v, Survey survey, int count){
            for (int i = 0; i < count; i++) {
                CheckBox childChecker = (CheckBox) answerList.getChildAt(i);
                Survey.AnswersBean answer = survey.getAnswers().get(i);
                if ("0".equals(survey.getOptType())) {//单选
                    boolean isChecked = childChecker == v && childChecker.isChecked();
                    childChecker.setChecked(isChecked);
                    answer.setChecked(isChecked);
                } else if ("1".equals(survey.getOptType())) {//多选
                    answer.setChecked(childChecker.isChecked());
                }
                LogUtils.logDebug(" --> : " + answer.getAnswerContent());
                LogUtils.logDebug(" --> : " + answer.isChecked());
            }
        }

        /**
         * The answer count is captured when the adapter is created, while getItemCount reads the
         * live list size; updateCheckStates uses the captured count.
         */
        class AnswerAdapter extends RecyclerView.Adapter<CheckBoxViewHolder>{
            final SurveyViewHolder viewHolder;
            final Survey survey;
            final int answerCount;

            AnswerAdapter(SurveyViewHolder viewHolder, Survey survey, int answerSize) {
                this.viewHolder = viewHolder;
                this.survey = survey;
                this.answerCount = answerSize;
            }

            @Override
            public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                View itemView = LayoutInflater.from(context).inflate(com.torsarix.spreaditapp.R.layout.view_cb_survey, parent, false);
                // The qualified new makes each CheckBoxViewHolder an inner instance of the owning
                // question row.
                return viewHolder.new CheckBoxViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(CheckBoxViewHolder viewHolder, int i) {
                List<Survey.AnswersBean> answers = survey.getAnswers();
                Survey.AnswersBean answer = answers.get(i);
                viewHolder.checkBox.setText(answer.getAnswerContent());
                // State comes from the model on every bind, so a reused box shows the stored
                // choice rather than whatever it showed before.
                viewHolder.checkBox.setChecked(answer.isChecked());

                // Only types "0" and "1" get an icon; any other type keeps the layout's default
                // look.
                if ("0".equals(survey.getOptType())) {//单选
                    Drawable drawable = context.getResources().getDrawable(com.torsarix.spreaditapp.R.drawable.selector_checkbox_single);
                    viewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if ("1".equals(survey.getOptType())) {//多选
                    Drawable drawable = context.getResources().getDrawable(com.torsarix.spreaditapp.R.drawable.selector_checkbox_multi);
                    viewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                // A new listener is set on every bind, replacing any earlier one on a reused box.
                viewHolder.checkBox.setOnClickListener(new AnswerClickListener(this));
            }

            @Override public int getItemCount() {
                return survey.getAnswers().size();
            }

            class AnswerClickListener implements View.OnClickListener{
                final AnswerAdapter adapter;

                AnswerClickListener(AnswerAdapter adapter) {
                    this.adapter = adapter;
                }

                /**
                 * The model is updated before updateSubmitButton runs, because that method reads
                 * the checked flags.
                 */
                @Override public void onClick(View v) {
                    adapter.viewHolder.updateCheckStates(v, adapter.survey, adapter.answerCount);
                    LogUtils.logDebug(" --> : " + getData());
                    updateSubmitButton();
                }
            }
        }

        class CheckBoxViewHolder extends RecyclerView.ViewHolder{
            CheckBox checkBox;

            CheckBoxViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(com.torsarix.spreaditapp.R.id.cb);
            }
        }
    }

    /**
     * Typed text per adapter position, shared by all rows; null until the first text question is
     * bound.
     */
    private SparseArray<String> answerTexts;
    class SurveyTextWatcher implements TextWatcher {
        Survey survey;
        int position;
        public SurveyTextWatcher(Survey survey,int position){
            this.survey = survey;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Replaces the whole answer list with one AnswersBean built from the typed text passed
         * twice, so updateSubmitButton finds the text at index 0. Typing "abc" leaves a single
         * entry with content "abc"; clearing the field leaves one entry with empty text, which
         * disables submit.
         */
        @Override
        public void afterTextChanged(Editable s) {
            List<Survey.AnswersBean> answers = new ArrayList<>();
            String answerContent = s.toString();
            answers.add(new Survey.AnswersBean(answerContent,answerContent));
            survey.setAnswers(answers);
            // Stored under the watcher's position so a later bind of that position can restore the
            // text.
            answerTexts.put(position,s.toString());
            updateSubmitButton();
        }

        public Survey getSurvey() {
            return survey;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSurvey(Survey survey) {
            this.survey = survey;
        }
    }

}
