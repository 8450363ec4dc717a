package home.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.message.MessageListActivity;
import com.torsarix.spreaditapp.base.BaseRecyclerAdapter;
import com.torsarix.spreaditapp.bean.MessageBean;
import com.torsarix.spreaditapp.util.DateTimeUtils;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per message type. Tapping a row opens the message list for that type.
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageBean, MessageAdapter.MessageViewHolder> {
    private List<Integer> typeLabels = new ArrayList<>();
    /**
     * Indexed by type - 1 and kept in the same order as typeLabels. Types outside 1 to 5 have no
     * entry.
     */
    private int[] typeIcons = new int[]{
            R.mipmap.ic_message_type_campaign,
            R.mipmap.ic_message_type_cash,
            R.mipmap.ic_message_type_system,
            R.mipmap.ic_message_type_offers,
            R.mipmap.ic_message_type_app};

    public MessageAdapter(Context context, List<MessageBean> list) {
        super(context, list);
        // This order must match typeIcons.
        typeLabels.add(R.string.messagelist_campaign);
        typeLabels.add(R.string.messagelist_cashout);
        typeLabels.add(R.string.messagelist_system);
        typeLabels.add(R.string.messagelist_special);
        typeLabels.add(R.string.messagelist_message_from_app);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder();
    }

    @Override
    protected void onBindItem(MessageViewHolder holder, MessageBean item, int position) {
        holder.bind(item);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView titleView;
        private final TextView bodyView;
        private final TextView dateView;
        private final TextView countView;

        private MessageViewHolder() {
            super(inflater.inflate(R.layout.item_rv_message, null));
            icon = itemView.findViewById(R.id.ivMessage);
            titleView = itemView.findViewById(R.id.tvMessageTitle);
            bodyView = itemView.findViewById(R.id.tvMessageBody);
            dateView = itemView.findViewById(R.id.tvDate);
            countView = itemView.findViewById(R.id.tvMessageCount);
        }

        private void bind(MessageBean bean) {
            final int type = bean.getMsgType();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MessageListActivity.class)
                            .putExtra("intent_key_int1", type));

                    // Runs 200 ms after the activity starts. It clears the unread count on the
                    // bean itself, redraws the list, and passes the position current at that
                    // moment, which is NO_POSITION if the row has gone.
                    itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bean.setUnreadNum(String.valueOf(0));
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemClick(itemView, getAdapterPosition());
                            }
                        }
                    }, 200);
                }
            });
            ImageLoader.loadResImageFit(context, typeIcons[type - 1], icon); // message types start at 1
            titleView.setText(typeLabels.get(type - 1));
            bodyView.setText(bean.getMsgTitle());
            long timestamp = Long.parseLong(bean.getTimestamp());
            // The "yyyy-MM-dd HH:mm" pattern splits on its space, so today's messages show HH:mm
            // and older ones show yyyy-MM-dd.
            String dtString = DateTimeUtils.roundTripMillisToString(timestamp, "yyyy-MM-dd HH:mm");
            String[] dat = StringUtils.split(dtString, " ");
            dateView.setText(DateTimeUtils.isToday(timestamp) ? dat[1] : dat[0]);
            String count = bean.getUnreadNum();
            // The badge is hidden when the count is empty or exactly "0".
            countView.setVisibility(TextUtils.isEmpty(count) || TextUtils.equals(String.valueOf(0), count) ? View.GONE : View.VISIBLE);
            // More than two characters after trimming shows "99+" at size 8. For example, "100"
            // becomes "99+", while "42" stays at size 10.
            if (TextUtils.getTrimmedLength(count) > 2) {
                countView.setTextSize(8.0f);
                count = "99+";
            } else {
                countView.setTextSize(10.0f);
            }
            countView.setText(count);
        }
    }
}
