/*
 * Shows the channel list as a RecyclerView grid backed by the list that
 * MainApp.instance.loadChannels() returns. onViewCreated wires the inherited header views and
 * builds the grid. When that list is empty, or when the user pulls to refresh, it runs a
 * ChannelListLoader on a one-off single-thread executor. A broadcast receiver registered in
 * onResume redraws all rows when member state or channel permissions change. Each row shows the
 * channel's icon, name and description, and styles its subscribe button by login state and
 * PermissionTool's expiry check.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.MainApp;
import com.caldenor.network.beans.sub.ChannelListDetail;
import com.caldenor.view.PubuGridLayoutManager;

import app.account.LoginManager;
import app.prisaria.listeners.ButtonColorHelper;
import app.redeem.ViewInflater;
import app.store.ImageLoadingAdapter;
import app.util.DeviceUtils;
import app.util.PermissionTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelListFragment extends HomeFragment{
	public ChannelAdapter adapter;
	public RecyclerView recyclerView;
	public PubuGridLayoutManager layoutManager;
	public ProgressBar loadingBar;

	public SwipeRefreshLayout  swipeRefresh;
	/**
	 * Rebinds every row so subscribe buttons reflect new membership or permission state; other
	 * actions are ignored.
	 */
	public BroadcastReceiver memberStateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_member_state_change") ||
					action.equals("action_buffet_permission_update")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		context = getContext();
		bookListType = 7;
		
		return inflater.inflate(R.layout.channel_list_fragment,container,false);
	}

	@Override
	public void onDestroyView() {
		// Any exception from unregistering, such as the receiver not being registered, is ignored.
		try {
			if (memberStateReceiver != null) {
				getActivity().unregisterReceiver(memberStateReceiver);
			}
		} catch (Exception e) { }
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_member_state_change");
		filter.addAction("action_buffet_permission_update");
		// Unregistering first keeps repeated resumes from registering the receiver twice; the
		// IllegalArgumentException thrown when it is not yet registered is ignored.
		try {
			getActivity().unregisterReceiver(memberStateReceiver);
		} catch (IllegalArgumentException ignore) {
		}
		getActivity().registerReceiver(memberStateReceiver, filter);
	}

	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		// Pull-to-refresh is enabled only when the first visible position is 0 and the view at it for it
		// has its top edge at 0. Every other scroll position disables it.
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if(layoutManager.findFirstVisibleItemPosition() == 0){
				View topView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
				if (topView.getTop() == 0) {
					swipeRefresh.setEnabled(true);
					return;
				}
			}
			swipeRefresh.setEnabled(false);
		}

	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 

		// searchQuery and the header view fields are inherited from HomeFragment, and all of them
		// are assigned before bindClickListeners runs.
		searchQuery ="";
		mainButton = (RelativeLayout)view.findViewById(com.example.pubushow.R.id.btnMenu);
		searchButton = (RelativeLayout)view.findViewById(com.example.pubushow.R.id.btnSearch);
		searchButton.setVisibility(View.GONE);
		myContentButton = (RelativeLayout)view.findViewById(com.example.pubushow.R.id.btnBookCase);
		titleText = (TextView)view.findViewById(com.example.pubushow.R.id.txtTitle);
		backButton = (RelativeLayout)view.findViewById(com.example.pubushow.R.id.btnBack);
		EditText editSearchKeyword=(EditText)view.findViewById(com.example.pubushow.R.id.editSearchKeyword);
		appBar = (AppBarLayout)view.findViewById(com.example.pubushow.R.id.appbar);
		bindClickListeners();
		titleText.setText(com.caldenor.library.R.string.menu_channel); 
		//set layout
		recyclerView  = (RecyclerView) view.findViewById(R.id.gridView);
		loadingBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
		setupGrid();
        recyclerView.setOnTouchListener(appBarTouchListener);
		
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.laySwipe);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_orange_light);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				//start loading thread
				ExecutorService pool = Executors.newSingleThreadExecutor();
				pool.submit(new ChannelListLoader(ChannelListFragment.this));
	            // shutdown accepts no further tasks but lets the submitted loader run to
	            // completion, after which the thread ends.
	            pool.shutdown();
			}
		});
		MainApp.instance.loadChannels();
		// The loader runs, with the progress bar shown, only when the channel list is empty;
		// otherwise the rows are redrawn from the list already held.
		if(MainApp.instance.loadChannels().size() == 0){
			loadingBar.setVisibility(View.VISIBLE);
			//start loading thread
			ExecutorService pool = Executors.newSingleThreadExecutor();
			pool.submit(new ChannelListLoader(ChannelListFragment.this));
            pool.shutdown();
		}else{
		    adapter.notifyDataSetChanged();
        }
	}

	public final void setupGrid(){
		int numColumns = 1;
		// Two columns on a tablet, or in landscape outside multi-window mode, and one column
		// otherwise; this is checked again on every configuration change.
		if(getContext() != null && (DeviceUtils.isTablet(getContext())|| (DeviceUtils.isLandscape(getContext())&&!DeviceUtils.isInMultiWindow(getContext())))){
			numColumns = 2;
		}
		layoutManager = new PubuGridLayoutManager(ChannelListFragment.class, context, numColumns);
		// Every item takes one span, so each row holds numColumns channels.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(scrollListener);
		// The adapter is kept across calls, so rebuilding the grid reuses it.
		if(adapter == null){
			adapter = new ChannelAdapter();
		}
		recyclerView.setAdapter(adapter);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setupGrid();
	}
	public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
		public final ChannelListFragment fragment = ChannelListFragment.this;

			@Override public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View row = ViewInflater.inflate2(parent, R.layout.channel_list_row, parent, false);
				return new ChannelViewHolder(row);
			}
		@Override public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
					// Holders are recycled, so icon and title are cleared before the item at this
					// position is read; nothing else is set when that item is null.
					holder.icon.setImageBitmap(null);
					holder.title.setText("");
					final ChannelListDetail item = MainApp.instance.loadChannels().get(position);
					if (item != null) {
		  				ImageLoadingAdapter.loadCover(item.getIconUrl(), holder.icon, context, "");
		  				holder.title.setText(item.getChineseName());
		  				holder.description.setText(item.getDescription());
		  				// The zone and the subscribe button are tagged with the row position as a
		  				// string and given listeners built from this adapter.
		  				holder.zone.setTag("" + position);
		  				holder.zone.setOnClickListener(new ChannelItemClickListener(ChannelAdapter.this));
		  				// The subscribe button is restyled when login info exists, and otherwise
		  				// returns to its inflated look.
		  				if(LoginManager.getInstance().hasLoginInfo(context)) {
		  					if (PermissionTool.isChannelExpired(item.getId())) {
		  						holder.subscribeButton.setText(com.caldenor.library.R.string.actionReadChannel);
		  						ButtonColorHelper.setButtonTextColor(context,com.caldenor.library.R.color.btn_orange,holder.subscribeButton);
		  						holder.subscribeButton.setBackgroundResource(R.drawable.map_lbs_shape_orange1);
		  					} else {
		  						holder.subscribeButton.setText(com.caldenor.library.R.string.actionSubscribeChannel);
		  						ButtonColorHelper.setButtonTextColor(context,com.example.pubushow.R.color.white,holder.subscribeButton);
		  						holder.subscribeButton.setBackgroundResource(com.caldenor.library.R.drawable.btn_shape_orange2);
		  					}
		  				} else {
		  					holder.subscribeButton.setText(holder.defaultSubscribeText);
		  					holder.subscribeButton.setTextColor(holder.defaultSubscribeTextColors);
		  					holder.subscribeButton.setBackground(holder.defaultSubscribeBackground);
		  				}
		  				holder.subscribeButton.setTag("" + position);
		  				holder.subscribeButton.setOnClickListener(new ChannelSubscribeClickListener(ChannelAdapter.this));
		  				// The divider shows on even positions (0, 2, 4) only when MainApp reports
		  				// a large screen.
		  				if (position % 2 == 0 && MainApp.instance.isLargeScreen) {
		  					holder.divider.setVisibility(View.VISIBLE);
		  				} else {
		  					holder.divider.setVisibility(View.GONE);
		  				}
		  			}
					
				} 
		 	
			@Override public int getItemCount() { 
				// The count is read from MainApp on every call, so it follows whatever list is
				// held there when the RecyclerView asks.
				MainApp.instance.loadChannels();
				return MainApp.instance.loadChannels().size();
			}


			public class ChannelViewHolder extends RecyclerView.ViewHolder {
				public RelativeLayout zone;
				public ImageView icon;
				public TextView title;
				public TextView description;
				public Button subscribeButton;
				public View divider;
				/**
				 * The subscribe button's look as inflated, captured in the constructor so that a
				 * recycled holder restyled for a logged-in user can be reset when no login info
				 * exists.
				 */
				public CharSequence defaultSubscribeText;
				public ColorStateList defaultSubscribeTextColors;
				public Drawable defaultSubscribeBackground;
	
				public ChannelViewHolder(View itemView) {
		        super(itemView);
		        zone = (RelativeLayout) itemView.findViewById(R.id.rlChannelZone);
		        icon = (ImageView) itemView.findViewById(R.id.imgIcon);
		        title = (TextView) itemView.findViewById(R.id.txtChannelTitle);
		        description = (TextView) itemView.findViewById(R.id.txtChannelDesc);
				subscribeButton = (Button) itemView.findViewById(com.example.pubushow.R.id.btnSubscribe);
				divider = itemView.findViewById(R.id.viewCenterLine);
				defaultSubscribeText = subscribeButton.getText();
				defaultSubscribeTextColors = subscribeButton.getTextColors();
				defaultSubscribeBackground = subscribeButton.getBackground();
				
				}
	
			}
	
	}
	
}
