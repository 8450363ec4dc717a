/*
 * Pager adapter that shows one account page per prebuilt view and fills it from the bind result at
 * the same index. instantiateItem finds the page's child views, using one set of ids or the other
 * depending on the highlighted flag, and stores them in shared fields. bindResult then writes the
 * icon, tier, avatar, name and counts into those fields. Because the fields refer only to the page
 * being created, bindResult must run right after the lookup. The views list sets the page count,
 * so bindResults needs at least as many entries.
 */
package home.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.bind.BindResult;
import com.torsarix.spreaditapp.util.FontUtils;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.NumberFormatUtils;

import java.util.List;

public class BindPagerAdapter extends PagerAdapter {

    private List<BindResult> bindResults;
    private List<View> views;
    private Context context;

    /**
     * These fields are overwritten on every instantiateItem call and refer to the most recently
     * created page.
     */
    private ImageView platformIcon;
    private ImageView headPicture;
    private TextView nameText;
    private TextView followersText;
    private TextView likesText;

    private TextView tierText;

    // Selects the alternative page layout ids and the red platform icons
    private boolean highlighted = false;

    public BindPagerAdapter(Context context, List<View> views, List<BindResult> bindResults) {
        this.bindResults = bindResults;
        this.views = views;
        this.context = context;
    }

    public BindPagerAdapter(Context context, List<View> views, List<BindResult> bindResults, boolean highlighted) {
        this.bindResults = bindResults;
        this.views = views;
        this.context = context;
        this.highlighted = highlighted;
    }

    /**
     * The fonts are applied on every bind because the text fields point at a different page each
     * time.
     */
    private void applyTextStyles() {
        FontUtils.setBoldFont(context, nameText);
        FontUtils.setBoldFont(context, followersText);
        FontUtils.setBoldFont(context, likesText);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own view, so instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed by position; the same view object is added back when that page is
        // instantiated again.
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // The highlighted flag also decides which ids are looked up. The tier view is found only
        // in this branch, so tierText is set only for the highlighted layout.
        if (highlighted) {
            platformIcon = view.findViewById(R.id.img_bind_platform);
            headPicture = view.findViewById(R.id.img_user_head_photo);
            nameText = view.findViewById(R.id.tv_user_name);
            followersText = view.findViewById(R.id.tv_followers_num);
            likesText = view.findViewById(R.id.tv_likes_num);
            tierText = view.findViewById(R.id.tvUserTier);
            FontUtils.setBoldFont(context, tierText);
        } else {
            platformIcon = view.findViewById(R.id.imgPlatform);
            headPicture = view.findViewById(R.id.ivHeadPicture);
            nameText = view.findViewById(R.id.tvBindName);
            followersText = view.findViewById(R.id.tvFollowers);
            likesText = view.findViewById(R.id.tvLikes);
        }
        bindResult(bindResults.get(position));
        container.addView(view);
        return view;
    }

    private void bindResult(BindResult result) {
        applyTextStyles();
        // A platform string that matches none of the three cases leaves the icon as the view last
        // showed it.
        if ("Instagram".equals(result.getPlatform())) {
            if (highlighted) {
                platformIcon.setImageResource(R.mipmap.ig_icon_red);
            } else {
                platformIcon.setImageResource(R.mipmap.icon_platform_instagram);
            }

        } else if ("Facebook".equals(result.getPlatform())) {
            if (highlighted) {
                platformIcon.setImageResource(R.mipmap.fb_icon_red);
            } else {
                platformIcon.setImageResource(R.mipmap.icon_platform_facebook);
            }
        } else if ("Facebook Page".equals(result.getPlatform())) {
            if (highlighted) {
                platformIcon.setImageResource(R.mipmap.fbpage_icon_red);
            } else {
                platformIcon.setImageResource(R.mipmap.fb_page_white);
            }
        }
        if (highlighted) {
            String tier = result.getTier();
            // An empty or null tier leaves tierText's visibility unchanged; a non-empty code that
            // is not in the switch keeps the default tier string.
            if (!TextUtils.isEmpty(tier)) {
                tierText.setVisibility(View.VISIBLE);
                int res = R.string.myzone_user_tier_spreadian;
                switch (tier) {
                    // The basic code maps to the mini string, not to a basic one.
                    case "SPREADIAN_BASIC":
                        res = R.string.myzone_user_tier_spreadian_mini;
                        break;
                    case "SPREADIAN_PLUS":
                        res = R.string.myzone_user_tier_spreadian_plus;
                        break;
                    case "SPREADIAN":
                        res = R.string.myzone_user_tier_spreadian;
                        break;
                }
                tierText.setText(res);
            }
        }
        ImageLoader.loadImageTransformed(context,result.getPicture(), headPicture,R.mipmap.ic_user_default_header);
        nameText.setText(result.getName());
        String followers = result.getFollowers();
        String avgLikes = result.getAvgLikes();
        // The counts arrive as strings and are parsed as doubles, so "1250" becomes 1250.0 before
        // formatting. A null value throws NullPointerException and a non-numeric one throws
        // NumberFormatException.
        followersText.setText(NumberFormatUtils.formatInteger(Double.parseDouble(followers)));
        likesText.setText(NumberFormatUtils.formatInteger(Double.parseDouble(avgLikes)));
    }
}
