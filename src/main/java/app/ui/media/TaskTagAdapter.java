/*
 * Adapter that lists tag strings for an edit-post screen and marks the tapped ones. A tap passes
 * the tag text to the activity's updateText, records the position in a shared selection list and
 * redraws every row. Binding colors each row by whether its position is in that list.
 */
package app.ui.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.EditPostActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EditPostActivity activity;
    private ArrayList<String> tags;
    /**
     * The list is created on the first tap. Positions are only ever added, so a tag stays
     * highlighted once tapped; a repeated tap stores the position again, which contains treats the
     * same.
     */
    private List<Integer> selectedPositions;

    public TaskTagAdapter(EditPostActivity activity, ArrayList<String> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TaskTagHolder) {
            TaskTagHolder taskTagHolder = (TaskTagHolder) holder;
            taskTagHolder.tagView.setText(this.tags.get(position));
            // A null list means nothing has been tapped yet, so every row gets the unselected
            // colors.
            if (selectedPositions != null && selectedPositions.contains(position)) {
                taskTagHolder.tagView.setBackgroundResource(R.color.task_detail_btn);
                taskTagHolder.tagView.setTextColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));

            } else {
                taskTagHolder.tagView.setBackgroundResource(R.color.task_droupout_text);
                taskTagHolder.tagView.setTextColor(activity.getResources().getColor(R.color.home_page_title));
            }
            taskTagHolder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateText runs before the selection is recorded; notifyDataSetChanged then
                    // rebinds all rows so the new highlight appears.
                    activity.updateText(tags.get(position));
                    if (selectedPositions == null) {
                        selectedPositions = new ArrayList<>();
                    }
                    selectedPositions.add(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so no layout params from the RecyclerView are
        // applied to it.
        View view = View.inflate(activity, R.layout.item_task_detail_tag, null);
        return new TaskTagHolder(view);
    }

    class TaskTagHolder extends RecyclerView.ViewHolder {
        private TextView tagView;

        public TaskTagHolder(View itemView) {
            super(itemView);
            tagView = findTextView(itemView, R.id.tvDetailTag);
        }
    }

    private TextView findTextView(View itemView, int id) {
        return (TextView) itemView.findViewById(id);
    }
}
