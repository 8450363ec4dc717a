/*
 * Banner page holder for the ConvenientBanner library. createView inflates one page and caches its
 * content text view, and UpdateUI writes the tip's text into it, so createView must run first on
 * each holder.
 */
package home.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.home.HomeTextTipsList;

public class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<HomeTextTipsList> {

    private TextView titleView;
    private TextView contentView;

    @Override
    public View createView(Context context) {

        View view = View.inflate(context, R.layout.item_home_page, null);
        contentView = view.findViewById(R.id.tvContent);


        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeTextTipsList data) {
        contentView.setText(data.getText());
    }
}
