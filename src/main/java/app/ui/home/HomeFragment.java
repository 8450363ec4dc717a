/*
 * Runs the home screen: a greeting, a banner of text tips, and a paged list of campaigns fetched
 * from the server. bindListeners starts a chain: it loads the tips, and every way that request
 * ends except a retry goes on to load task page 0. Task pages are requested by pageNum; page 0
 * replaces the adapter's rows and later pages append them, while the server's hasNext flag decides
 * whether scrolling to the end asks for more. Each task request turns the refresh spinner on, and
 * its outcome callbacks turn it off, re-enable list scrolling and switch between the list and a
 * fallback view that holds the failure text.
 */
package app.ui.home;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.bean.home.HomeTask;
import com.torsarix.spreaditapp.bean.home.HomeTextTipsList;
import com.torsarix.spreaditapp.bean.home.TaskList;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TipsDialog;
import com.torsarix.spreaditapp.widget.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import home.task.adapter.BannerHolder;
import home.task.adapter.TaskListAdapter;
import app.constants2.AppConstants;
import app.api.AppApi;
import app.net.http.ResponseCallback;

public class HomeFragment extends BaseFragment {
	private NestedScrollView scrollView;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout failedLayout;
	private RecyclerView recyclerView;
	private TextView failedText, nameText;
	/**
	 * The last page of campaigns received; on the first non-empty page this list is handed to the
	 * adapter's constructor.
	 */
	private ArrayList<TaskList> campaigns;
	private TaskListAdapter adapter;
	private ConvenientBanner banner;
	/**
	 * Tips shown in the banner; null until the first successful tips reply, then cleared and
	 * refilled on each later success.
	 */
	private ArrayList<HomeTextTipsList> tipsList;
	private CustomLinearLayoutManager layoutManager;
	private com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder> bannerHolderCreator;
	/**
	 * Both come from the last successful task reply. Only a hasNext equal to STR_CODE_1 lets
	 * loadNextPage fetch more, and any isOldAccount other than "Y", including null before the
	 * first reply, makes reaching the end show the tips popup.
	 */
	private String hasNext, isOldAccount;
	/**
	 * The page last requested, counting from 0; loadNextPage advances it before sending the
	 * request.
	 */
	private int pageNum = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_creator_home, container, false);
	}

	/**
	 * Restarts auto-turning every 5000 ms once at least one tip is loaded; before the first tips
	 * success tipsList is null and nothing happens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (banner != null && tipsList != null && tipsList.size() > 0) {
			banner.startTurning(5000);
		}
	}

	/**
	 * Every outcome except onRetry falls through to loadTasks(0), so a tips failure never blocks
	 * the campaign list; onRetry repeats only the tips request, which then leads to the tasks load
	 * itself.
	 */
	private void loadTextTips() {
		AppApi.getHomeTextTips(new ResponseCallback<ArrayList<HomeTextTipsList>>(new TypeReference<ContentResponse<ArrayList<HomeTextTipsList>>>(){}) {
			@Override
			public void onError(String arg1) {
				super.onError(arg1);
				loadTasks(0);
			}

			@Override
			public void onEmpty(String arg0) {
				super.onEmpty(arg0);
				loadTasks(0);
			}

			@Override
			public void onSuccess(ArrayList<HomeTextTipsList> response) {
				super.onSuccess(response);
				if (tipsList == null) {
					tipsList = new ArrayList<>();
				} else {
					tipsList.clear();
				}
				tipsList.addAll(response);
				banner.setPages(bannerHolderCreator, tipsList);
				refreshBanner();
				loadTasks(0);
			}

			@Override
			public void onRetry() {
				super.onRetry();
				loadTextTips();
			}

			@Override
			public void onFailure(String arg0, String arg1) {
				super.onFailure(arg0, arg1);
				loadTasks(0);
			}

			@Override
			public void onErrorCode(String arg0, String arg1, ArrayList<HomeTextTipsList> arg2) {
				super.onErrorCode(arg0, arg1, arg2);
				loadTasks(0);
			}
		});
	}

	/**
	 * Looping is switched off before the data change and back on only when there are at least two
	 * tips: with one tip the banner stays still, with three it turns every 5000 ms.
	 */
	private void refreshBanner() {
		banner.setCanLoop(false);
		banner.notifyDataSetChanged();
		if (tipsList != null && tipsList.size() > 1) {
			banner.startTurning(5000);
			banner.setCanLoop(true);
		}
	}

	/**
	 * With pageNum 0 and hasNext "1", pageNum becomes 1 and loadTasks(1) runs; any other hasNext
	 * value does nothing.
	 */
	private void loadNextPage() {
		if (TextUtils.equals(hasNext, AppConstants.STR_CODE_1)) {
			pageNum = pageNum + 1;
			loadTasks(pageNum);
		}
	}

	@Override
	public void bindListeners() {
		String un = PreferenceStore.getInstance().getValue(context, AppConstants.PREF_USER_NAME, String.class);
		// A missing name becomes "" so String.format inserts nothing instead of the text "null";
		// the result is then parsed as HTML for display.
		if (un == null) {
			un = "";
		}
		nameText.setText(Html.fromHtml(String.format(getResources().getString(R.string.home_user_name), un)));
		// The tips request in turn triggers the first task load.
		loadTextTips();
	}

	@Override
	public void initViews() {
		// Relies on recyclerView, refreshLayout, failedLayout and layoutManager having been set by
		// initData.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// last attached child of the list
				View view = recyclerView.getLayoutManager().getChildAt(recyclerView.
						getLayoutManager().
						getChildCount() - 1);
				// No attached child means an empty list, with nothing to measure.
				if (view == null) {
					return;
				}
				int lastPosition = recyclerView.getLayoutManager().getPosition(view);
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				int viewBottom = view.getBottom();
				int padding = recyclerView.getBottom() - recyclerView.getPaddingBottom();
				// The end is reached when the last attached child is the adapter's final item and
				// its bottom edge sits exactly at the list's bottom minus its bottom padding; this
				// is checked on every scroll callback.
				if (viewBottom == padding && lastPosition == totalItemCount - 1) {
					boolean isShowTips = false;
					if (!"Y".equals(isOldAccount)) {
						isShowTips = true;
					}
					if (isShowTips) {
						TipsDialog.getInstance(getActivity()).showPopupWithCancel(getResources().getString(R.string.home_tips), view,
								null);
					}
					loadNextPage();
				}
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Scrolling is blocked while the reload runs; each task callback except onRetry,
				// which only reissues the same request, turns it back on.
				layoutManager.setScrollEnabled(false);
				pageNum = 0;
				loadTasks(pageNum);


			}
		});
		failedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the fallback view and shows the spinner, then reloads from page 0; unlike
				// pull-to-refresh, scrolling is left enabled.
				scrollView.setVisibility(View.GONE);
				refreshLayout.setRefreshing(true);
				pageNum = 0;
				loadTasks(pageNum);
			}
		});
	}

	@Override
	public void initData() {
		// Finds the views in the fragment's inflated root and builds the vertical layout manager
		// and the banner holder factory; the other setup methods and loadTextTips dereference
		// these fields, so this must run before them.
		failedText = (TextView) view.findViewById(R.id.tvFailed);
		failedLayout = (LinearLayout) view.findViewById(R.id.llFailed);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
		nameText = (TextView) view.findViewById(R.id.tvName);
		banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
		layoutManager = new CustomLinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The banner calls this factory to create a BannerHolder for its pages; it is passed to
		// setPages on each tips success.
		bannerHolderCreator = new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {

			@Override
			public BannerHolder createHolder() {
				return new BannerHolder();
			}
		};
	}

	/**
	 * Does nothing until the adapter exists, which happens only after a task reply with at least
	 * one campaign; after that it reloads page 0 and replaces the list's rows.
	 */
	public void reloadFirstPage() {
		if (adapter != null) {
			pageNum = 0;
			loadTasks(pageNum);
		}
	}

	private void loadTasks(final int page) {
		// Sends taskType 0, the page number and showCampaignType "all" as strings; page is final
		// so each callback knows which page it answers and onRetry can resend it.
		refreshLayout.setRefreshing(true);
		HashMap<String, String> map = new HashMap<>();
		map.put("taskType", String.valueOf(0));
		map.put("pageNum", String.valueOf(page));
		map.put("showCampaignType", "all");
		AppApi.getHomeTasks(map, new ResponseCallback<HomeTask>(new TypeReference<ContentResponse<HomeTask>>(){}) {
			@Override
			public void onError(String arg1) {
				super.onError(arg1);
				// Error and error-code replies show the fallback view and hide the list, even when
				// earlier pages were loaded.
				layoutManager.setScrollEnabled(true);
				refreshLayout.setRefreshing(false);
				scrollView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}

			@Override
			public void onEmpty(String arg0) {
				super.onEmpty(arg0);

				// A "no Data" reply for page 0 or later shows the empty-campaign text; any other
				// message shows the failure view.
				if (page < 0 || !arg0.equals("no Data")) {
					layoutManager.setScrollEnabled(true);
					refreshLayout.setRefreshing(false);
					scrollView.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);

				} else {
					// Both branches hide the list, but only this one replaces the failure text;
					// the other leaves whatever text the view already held.
					layoutManager.setScrollEnabled(true);
					refreshLayout.setRefreshing(false);
					scrollView.setVisibility(View.VISIBLE);
					failedText.setText(R.string.message_nothing_campaign);
					recyclerView.setVisibility(View.GONE);

				}
			}

			@Override
			public void onSuccess(HomeTask response) {
				super.onSuccess(response);
				if (response != null) {
					hasNext = response.getHasNext();
					campaigns = response.getCampaignList();

					// An empty page changes nothing, so a page-0 refresh that returns no campaigns
					// keeps the old rows on screen.
					if (campaigns.size() > 0) {
						if (adapter == null) {
							adapter = new TaskListAdapter(getActivity(), campaigns, 1);
							recyclerView.setAdapter(adapter);
						} else {
							if (page > 0) {
								adapter.addAll(campaigns);
							} else {
								adapter.setData(campaigns);
							}
						}
					}
					isOldAccount = response.getIsOldAccount();
					// The list replaces the fallback view whenever the adapter holds rows from any
					// page, so a page 2 that returns nothing still leaves pages 0 and 1 visible.
					if (adapter != null && adapter.getData().size() > 0) {
						scrollView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}

					layoutManager.setScrollEnabled(true);
				} else {
					// A reply with no body is treated as the last page, so further scrolling stops
					// requesting.
					hasNext = AppConstants.STR_CODE_0_B;
					layoutManager.setScrollEnabled(true);
				}

				refreshLayout.setRefreshing(false);


			}

			@Override
			public void onRetry() {
				super.onRetry();
				loadTasks(page);
			}

			@Override
			public void onFailure(String arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// Unlike the other failure paths, this one keeps the list visible so rows already
				// loaded stay on screen, and shows the server's message text.
				layoutManager.setScrollEnabled(true);
				refreshLayout.setRefreshing(false);
				scrollView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				showMessage(arg1);

			}

			@Override
			public void onErrorCode(String arg0, String arg1, HomeTask arg2) {
				super.onErrorCode(arg0, arg1, arg2);
				layoutManager.setScrollEnabled(true);
				refreshLayout.setRefreshing(false);
				scrollView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}, null);

	}
}
