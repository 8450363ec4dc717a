/*
 * Feeds a RecyclerView with one account summary header, one row per balance record and a trailing
 * loading footer. Position 0 is the header and the last position is the footer. Rows in between
 * read the record at the same index as their adapter position. Header and rows both take the
 * display currency from the stored preference, with a fallback. The owner sets a status filter
 * that decides how the footer and the last row's button look, and subclasses supply what the
 * cash-out button does.
 */
package home.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.zone.HowItWorksActivity;
import com.torsarix.spreaditapp.bean.account.AccountInfo;
import com.torsarix.spreaditapp.bean.account.BalanceRecord;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.NumberFormatUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;

import java.util.List;

public abstract class AccountBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_TRANSACTION = 0;
    private final int TYPE_FOOTER = 1;
    private final int TYPE_HEADER = 2;
    private Context context;
    private List<BalanceRecord> records;
    private AccountInfo accountInfo;
    /**
     * The footer view inflated most recently. onBindViewHolder and setFooterVisibility change this
     * view, not the holder being bound.
     */
    private View footerView;
    /**
     * Status code set by the owner. The default "-1" matches none of the branches that test it, so
     * with five or more records the footer keeps showing loading, and no row shows the action
     * button.
     */
    private String statusFilter = "-1";

    public AccountBalanceAdapter(Context context, AccountInfo accountInfo, List<BalanceRecord> records) {
        this.context = context;
        this.records = records;
        this.accountInfo = accountInfo;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One slot more than the record list, yet header and footer take two. The record at index
        // 0 is never bound as a row, and rows cover indices 1 through size-1. For 4 records:
        // position 0 is the header, 1–3 are rows and 4 is the footer.
        return records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so an empty list (count 1) shows only the footer and no
        // header.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_TRANSACTION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TRANSACTION) {
            // Inflating with no parent gives the view no layout params, hence the explicit
            // full-width, wrap-content params on each view type.
            View view = View.inflate(context, R.layout.item_rv_accountfragment, null);
            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            return new TransactionViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            // Kept in a field for later visibility and height changes; each new footer replaces
            // the previous reference.
            footerView = View.inflate(context, R.layout.layout_listview_footer, null);
            footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footerView);
        } else if (viewType == TYPE_HEADER) {
            View view = View.inflate(context, R.layout.item_rv_headerview_accountfragment, null);
            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(view);
        }
        // Not reached for the three types that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder) {
            TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
            viewHolder.bind(records.get(position), position);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;


            // With no account info, the whole summary block is hidden and no header view is filled
            // or wired.
            if (accountInfo == null) {
                viewHolder.headInfo.setVisibility(View.GONE);
                return;
            }

            // Plus-tier accounts show the formatted base rate, or a fixed string resource when the
            // rate is empty. Other tiers only reveal the normal base-rate layout.
            if ("SPREADIAN_PLUS".equals(accountInfo.getUserTier())) {
                viewHolder.plusBaseRate.setVisibility(View.VISIBLE);
                String baseRate = context.getString(R.string.myzone_commen_title);
                if (!TextUtils.isEmpty(accountInfo.getBaseRate())) {
                    baseRate = NumberFormatUtils.formatHkd(Double.parseDouble(accountInfo.getBaseRate()));
                }
                viewHolder.plusBaseRate.setText(baseRate);
            } else {
                viewHolder.normalBaseRate.setVisibility(View.VISIBLE);
            }
            // A missing balance counts as 0. The label shows the absolute value by way of a string
            // round trip: -12.5 becomes "12.5", then 12.5 again before formatDecimal. The sign
            // moves to the currency label. A non-numeric balance makes parseDouble throw.
            double m = TextUtils.isEmpty(accountInfo.getBalance()) ? 0 : Double.parseDouble(accountInfo.getBalance());
            viewHolder.balance.setText(NumberFormatUtils.formatDecimal(Double.parseDouble(TextUtils.isEmpty(accountInfo.getBalance()) ? "0" : (m >= 0 ? m : m * -1) + "")));
            // Any negative balance disables cash-out.
            if (m < 0) {
                viewHolder.cashoutButton.setBackground(context.getResources().getDrawable(R.drawable.balance_btn_cashout_gray));
                viewHolder.cashoutButton.setTextColor(context.getResources().getColor(R.color.gray));
                viewHolder.cashoutButton.setEnabled(false);
            }
            // The stored currency preference wins; null or empty falls back to the name
            // CurrencyUtils gives for the context.
            String appCurrency = PreferenceStore.getInstance().getValue(context, "CURRENCY", String.class);
            if (appCurrency == null || "".equals(appCurrency)) {
                appCurrency = CurrencyUtils.getCurrencyName(context);
            }
            double balance = m;

            // A negative balance shows only as the "-" before the currency, because the amount
            // text is already positive.
            if (balance < 0) {
                viewHolder.moneyType.setText("-" + appCurrency);
            } else {
                viewHolder.moneyType.setText(appCurrency);
            }

            // Each of the four totals treats an empty value as 0 and is formatted with the
            // currency prefix.
            viewHolder.facebookCash.setText(NumberFormatUtils.formatWithPrefix(appCurrency, Double.parseDouble(TextUtils.isEmpty(accountInfo.getBaseRateFac()) ? "0" : accountInfo.getBaseRateFac())));
            viewHolder.instagramCash.setText(NumberFormatUtils.formatWithPrefix(appCurrency, Double.parseDouble(TextUtils.isEmpty(accountInfo.getBaseRateIns()) ? "0" : accountInfo.getBaseRateIns())));
            viewHolder.totalAmount.setText(NumberFormatUtils.formatWithPrefix(appCurrency, Double.parseDouble(TextUtils.isEmpty(accountInfo.getTotalEarned()) ? "0" : accountInfo.getTotalEarned())));
            viewHolder.withdrawals.setText(NumberFormatUtils.formatWithPrefix(appCurrency, Double.parseDouble(TextUtils.isEmpty(accountInfo.getTotalWithdrawal()) ? "0" : accountInfo.getTotalWithdrawal())));

            // Made visible only after the fields above are filled.
            viewHolder.headInfo.setVisibility(View.VISIBLE);

            viewHolder.balanceHowItWorks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The int extra picks which explanation HowItWorksActivity opens: 4 here for
                    // the balance, 3 below for cash-out.
                    context.startActivity(new Intent(context, HowItWorksActivity.class).putExtra("intent_key_int1", 4));
                }
            });
            viewHolder.cashoutHowItWorks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, HowItWorksActivity.class).putExtra("intent_key_int1", 3));
                }
            });

        } else {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // The footer is reset to loading shown, tips hidden and full height before the
            // branches below, since a recycled footer may still be collapsed or showing tips.
            viewHolder.loadingLayout.setVisibility(View.VISIBLE);
            viewHolder.tipsText.setVisibility(View.GONE);
            footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));

            // With fewer than five records, the loading indicator is hidden whatever the filter.
            // With five or more, filter "0" swaps loading for the tips text, filter "3" collapses
            // the footer to zero height, and any other filter leaves loading showing.
            if (records.size() < 5) {
                viewHolder.loadingLayout.setVisibility(View.GONE);
            } else if ("0".equals(statusFilter)) {
                viewHolder.loadingLayout.setVisibility(View.GONE);
                viewHolder.tipsText.setVisibility(View.VISIBLE);
            } else if ("3".equals(statusFilter)) {
                viewHolder.loadingLayout.setVisibility(View.GONE);
                viewHolder.tipsText.setVisibility(View.GONE);
                footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 0));
            }
        }
    }

    private TextView findTextView(View view, int id) {
        return view.findViewById(id);
    }

    public void setRecords(List<BalanceRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Returns this for chaining but does not notify, so the header changes only after a later
     * refresh, such as setRecords or setStatusFilter.
     */
    public AccountBalanceAdapter setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        return this;
    }

    /**
     * Notifies so the footer and the last row's button are rebound under the new filter.
     */
    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
        notifyDataSetChanged();
    }

    /**
     * Does nothing before the first footer is inflated. The argument is not a View visibility
     * constant: View.VISIBLE is 0 and would hide the footer.
     */
    public void setFooterVisibility(int visibility) {
        if (footerView == null) {
            return;
        }
        // 0 hides the footer, any other value shows it
        switch (visibility) {
            case 0:
                footerView.setVisibility(View.GONE);
                break;
            default:
                footerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Called with the clicked view when the header's cash-out button is tapped; subclasses decide
     * what follows.
     */
    public abstract void onCashOutClick(View view);

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView content;
        private TextView status;
        private TextView money;
        private TextView title;
        private TextView declineReason;
        private View divider;
        private ImageView actionButton;
        /**
         * Sign prefix chosen on each bind and put in front of the amount.
         */
        private String sign;

        private TransactionViewHolder(View itemView) {
            super(itemView);
            time = findTextView(itemView, R.id.tvTransactionData);
            content = findTextView(itemView, R.id.tvTransactionContent);
            money = findTextView(itemView, R.id.tvTransactionMoney);
            title = findTextView(itemView, R.id.tvTransactionTitle);
            status = findTextView(itemView, R.id.tvTransactionStatus);
            declineReason = findTextView(itemView, R.id.tvDecline);
            divider = itemView.findViewById(R.id.vTransactionLine);
            actionButton = findImageView(itemView, R.id.tvTransactionButton);
        }

        private void bind(BalanceRecord record, int position) {
            // A null record returns early, leaving whatever the recycled view showed before.
            if (record == null) {
                return;
            }

            String transactionContent = record.getTransactionContent();
            content.setText(transactionContent);

            // Title and decline reason are hidden first so a recycled row does not keep them. Each
            // is shown again only when this record needs it.
            title.setVisibility(View.GONE);
            declineReason.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(record.getDeclineReason())) {
                declineReason.setVisibility(View.VISIBLE);
                declineReason.setText(record.getDeclineReason());
            }
            // Status
            int statusResId = 0;
            int statusColorId = R.color.task_detail_btn;
            if (record.getTransactionType() == 2) {
                content.setVisibility(View.INVISIBLE);
                statusResId = R.string.blance_transaction_referral_reward;
            } else if (record.getTransactionType() == 3) {
                content.setVisibility(View.VISIBLE);
                title.setText(record.getTransactionTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.VISIBLE);
                statusResId = R.string.blance_transaction_campaign_reward;
            }

            // A null status becomes -1 and falls to the default branch; a non-numeric one makes
            // parseInt throw. Statuses 1, 2 and 3 replace the label, 0 keeps the type's label in
            // black, and other values clear it. Examples: type 2 with status 0 shows the referral
            // label, type 3 with status 0 shows none, and any type with status 2 shows the failed
            // label.
            int st = record.getTransactionStatus() == null ? -1 : Integer.parseInt(record.getTransactionStatus());
            switch (st) {
                case 1:
                    statusResId = R.string.blance_transaction_cash_out_successful;
                    statusColorId = com.luck.picture.lib.R.color.black;
                    break;
                case 2:
                    statusResId = R.string.blance_transaction_cash_out_fail;
                    statusColorId = R.color.join_tips;
                    break;
                case 0:
                    statusColorId = com.luck.picture.lib.R.color.black;
                    break;
                case 3:
                    statusResId = R.string.blance_transaction_cash_out_processing;
                    statusColorId = R.color.task_detail_btn;
                    break;
                default:
                    status.setVisibility(View.INVISIBLE);
                    statusResId = 0;
                    statusColorId = com.luck.picture.lib.R.color.black;
                    break;
            }
            // The label appears only when a branch left a resource id. The part in parentheses
            // takes the status color.
            if (statusResId != 0) {
                status.setVisibility(View.VISIBLE);
                status.setText(buildHighlightedText(statusResId, statusColorId));
            } else {
                status.setVisibility(View.INVISIBLE);
            }

            // Type 0 always gets "-". Type 3 gets "+" only when its in/out flag is 1. Every other
            // type gets "+".
            if (record.getTransactionType() == 0) {
                sign = "-";
            } else if (record.getTransactionType() == 3) {
                sign = record.getTransactionInOrOut() == 1 ? "+" : "-";
            } else {
                sign = "+";                                                      // campaign or reward
            }

            // Empty money counts as 0. The amount is drawn with the sign in front, in the
            // highlight color for "+" and in black for "-".
            double money = Double.parseDouble(TextUtils.isEmpty(record.getMoney()) ? "0" : record.getMoney());
            int money_color = R.color.task_detail_btn;

            String currency_type = PreferenceStore.getInstance().getValue(context, "CURRENCY", String.class);
            if (currency_type == null || "".equals(currency_type)) {
                currency_type = CurrencyUtils.getCurrencyName(context);
            }

            this.money.setText(sign + NumberFormatUtils.formatWithPrefix(currency_type, money));
            this.money.setTextColor(context.getResources().getColor("+".equals(sign) ? money_color : com.luck.picture.lib.R.color.black));


            // Only type 0 rows with a positive factorage add it after the amount. Example: money
            // 100 with factorage 2 reads "-" plus formatted 100, then "(-" plus formatted 2 plus
            // ")".
            if (record.getTransactionType() == 0 && !TextUtils.isEmpty(record.getFactorage()) && Double.parseDouble(record.getFactorage()) > 0) {
                double fact = Double.parseDouble(record.getFactorage());
                this.money.append("(-" + NumberFormatUtils.formatWithPrefix(currency_type, fact) + ")");
            }

            time.setText(record.getTime());

            if (position == 1) {                                                 // hide first divider
                divider.setVisibility(View.GONE);
            }

            if (position == getItemCount() - 2) {                                // show last button
                // getItemCount() - 2 is the last record row, just above the footer. Its button
                // appears only under filter "0"; every other row hides the button.
                if ("0".equals(statusFilter)) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    private ImageView findImageView(View view, int id) {
        return view.findViewById(id);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingLayout;
        private TextView tipsText;

        public FooterViewHolder(View itemView) {
            super(itemView);

            loadingLayout = itemView.findViewById(R.id.llLoading);
            tipsText = itemView.findViewById(R.id.tvTips);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headInfo;
        private ImageView balanceHowItWorks;
        private ImageView cashoutHowItWorks;
        private TextView totalAmount;
        private TextView withdrawals;
        private TextView balance;
        private LinearLayout normalBaseRate;
        private TextView plusBaseRate;
        private TextView instagramCash;
        private TextView facebookCash;
        private TextView cashoutButton;
        private TextView moneyType;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headInfo = (LinearLayout) itemView.findViewById(R.id.isInHead);
            balanceHowItWorks = itemView.findViewById(R.id.ivHowItWorkBalance);
            cashoutHowItWorks = itemView.findViewById(R.id.ivHowItWorkCashout);
            totalAmount = (TextView) itemView.findViewById(R.id.tvTotalAmount);
            withdrawals = (TextView) itemView.findViewById(R.id.tvWithdrawals);
            balance = (TextView) itemView.findViewById(R.id.tvBalance);

            normalBaseRate = (LinearLayout) itemView.findViewById(R.id.llNormalBaseRate);
            plusBaseRate = (TextView) itemView.findViewById(R.id.tvPlusBaseRate);

            instagramCash = (TextView) itemView.findViewById(R.id.tvInstagramCash);
            facebookCash = (TextView) itemView.findViewById(R.id.tvFacebookCash);
            moneyType = (TextView) itemView.findViewById(R.id.tv_money_type);
            cashoutButton = (TextView) itemView.findViewById(R.id.tvcashout);
            // Forwards taps to the abstract onCashOutClick. The listener is set once per holder,
            // not on each bind.
            cashoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCashOutClick(v);
                }
            });
        }
    }

    /**
     * Colors the text from the first "(" through the first ")" inclusive. Example: "Failed
     * (retry)" gets the span over indices 7 to 14 exclusive, which is "(retry)". Text without both
     * brackets comes back uncolored.
     */
    private SpannableStringBuilder buildHighlightedText(int giveAway, int giveAwayHighlight) {
        String giveAwayDesc = context.getString(giveAway);
        SpannableStringBuilder style = new SpannableStringBuilder(giveAwayDesc);
        if (giveAwayDesc.contains("(") && giveAwayDesc.contains(")")) {
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(giveAwayHighlight));
            style.setSpan(whiteSpan, giveAwayDesc.indexOf("("),
                    giveAwayDesc.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }
}
