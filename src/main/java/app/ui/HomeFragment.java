/*
 * Fragment that holds the toolbar buttons, app bar and pager of a home screen, with shared
 * helpers. The helpers check network with a toast, run child fragment transactions, launch
 * SearchActivity for a result, return to the root menu entry, register broadcasts, and snap or
 * highlight views on touch. context is stored in onAttach, and the helpers and listeners read it
 * from there. The button fields must be assigned before bindClickListeners runs. onCreate sets
 * autoOpenMenu on a BaseGlobalActivity host.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.logging.ErrorLogger;
import app.network.DomainProvider;
import android.view.animation.Interpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.util.NetworkChecker;
import app.util.ToastUtils;

import com.example.pubushow.R;
import com.google.android.material.appbar.AppBarLayout;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SearchActivity;

public class HomeFragment extends Fragment implements ComponentCallbacks2 {
    public Context context;
    public Handler handler;
    public RelativeLayout mainButton;
    public RelativeLayout backButton;
    public RelativeLayout searchButton;
    public RelativeLayout myContentButton;
    public RelativeLayout extraButton;
    public RelativeLayout toolbarButton;
    public TextView titleText;
    public AppBarLayout appBar;
    public ViewPager viewPager;
    /**
     * Sent to SearchActivity as the "bookListType" extra.
     */
    public int bookListType = 0;
    /**
     * Static, so one value is shared by every instance. It is sent as the "channelId" extra.
     */
    public static String searchQuery = "";
    public static final Interpolator fastOutSlowIn = new FastOutSlowInInterpolator();
    /**
     * Returns false when offline. The toast is shown only while attached, because getString needs
     * the fragment's host.
     */
    public boolean checkNetwork(Context context) {
        if (!NetworkChecker.getInstance().isConnected(context)) {
            // A detached fragment cannot resolve its string resources, so this check guards the
            // getString call.
            if (isAdded()) {
                ToastUtils.showToast(context, getString(R.string.neednetwork), 20);
            }
            return false;
        }
        return true;
    }
    public void replaceChildFragment(int viewId, Fragment fragment) {
        // A commit after the state is saved throws IllegalStateException, so the replace is
        // skipped instead.
        if (getChildFragmentManager().isStateSaved()) {
            return;
        }
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction baseBackStackRecord = childFragmentManager.beginTransaction();
            baseBackStackRecord.replace(viewId, fragment);
            // Adding to the back stack lets Back restore the previous child.
            baseBackStackRecord.addToBackStack(null);
            baseBackStackRecord.commit();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logMessage("catch Exception! BaseFragment commitChildFragmentManager");
            ErrorLogger.logException(fragment.getContext(), e);
        }
    }
    /**
     * On release or cancel, snaps the app bar fully open or closed. It returns false, so the touch
     * still reaches the view's other handling.
     */
    public View.OnTouchListener appBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {

                // A top more than 22dp above zero collapses the bar. For example, -30dp collapses
                // it and -10dp expands it.
                if (appBar.getTop() < -MainApp.dp(22)) {
                    appBar.setExpanded(false);
                } else {
                    appBar.setExpanded(true);
                }
            }
            return false;
        }
    };

    public void returnToRoot() {
        // The root entry is 23 when "MyContent" is enabled and 10 otherwise.
        int rootName = DomainProvider.isEnabled(context, "MyContent") ? 23 : 10;
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.selectMenuItem(rootName, false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("setroot", rootName);
            // Outside MainActivity, the entry goes back as the "setroot" result and this activity
            // finishes, leaving the caller to select it. This branch needs an attached activity.
            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
        }
    }
    /**
     * Starts SearchActivity for result with request code 100 and no transition animation. context
     * must be an Activity for the cast.
     */
    public void openSearch(int bookListType, String channelId, String channelName, String channelIconUrl) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("bookListType", bookListType);
        intent.putExtra("channelId", channelId);
        intent.putExtra("channelName", channelName);
        intent.putExtra("channelIconUrl", channelIconUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Builds the same intent as openSearch; searchButton uses this one.
     */
    public void startSearchActivity(int bookListType, String channelId, String channelName, String channelIconUrl) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("bookListType", bookListType);
        intent.putExtra("channelId", channelId);
        intent.putExtra("channelName", channelName);
        intent.putExtra("channelIconUrl", channelIconUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, 100);
    }
    /**
     * Registers the receiver on the host activity for the three actions. It is a no-op while
     * detached, and the receiver stays registered until unregistered on that activity.
     */
    public void registerEventReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_reading");
        intentFilter.addAction("action_member_state_change");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // Registration goes through the activity, so the receiver is tied to it rather than to
        // this fragment.
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    public View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openSearch(bookListType, searchQuery, "", "");
        }
    };
    /**
     * Same branch as returnToRoot, inlined as a listener.
     */
    public View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int rootName = DomainProvider.isEnabled(context, "MyContent") ? 23 : 10;
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.selectMenuItem(rootName, false);
            } else {
                Intent intent = new Intent();
                intent.putExtra("setroot", rootName);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };
    /**
     * Wires the four buttons. Each one also gets highlightTouchListener for press feedback.
     */
    public void bindClickListeners() {
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()==null) return;
                // Only a MainActivity host has a menu to collapse; any other host ignores the tap.
                if (getActivity() instanceof MainActivity == false) return;
                ((MainActivity)getActivity()).collapseMenu();
            }
        });
        mainButton.setOnTouchListener(highlightTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        backButton.setOnTouchListener(highlightTouchListener);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity(bookListType, searchQuery, "", "");
            }
        });
        searchButton.setOnTouchListener(highlightTouchListener);
        myContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToRoot();
            }
        });
        myContentButton.setOnTouchListener(highlightTouchListener);
    }
    /**
     * Highlights the view while touched and clears it on up or cancel. It returns false, so the
     * click listener still fires.
     */
    public View.OnTouchListener highlightTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                    motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(0);
            } else {
                // Any other action, including down and move, keeps the green background.
                view.setBackgroundColor(context.getResources().getColor(R.color.gt_green));
            }
            return false;
        }
    };

    /**
     * Keeps the context that the listeners and helpers read; the field stays null before attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets autoOpenMenu to true on a BaseGlobalActivity host when the fragment is created.
        setActivityFlag(true);
    }
    /**
     * Memory-trim callbacks are accepted and ignored; nothing is released.
     */
    @Override
    public void onTrimMemory(int level) {
    }
    /**
     * Only a BaseGlobalActivity host is changed; any other host or no host leaves the flag as is.
     */
    public void setActivityFlag(boolean flag) {
        if (getActivity() != null && getActivity() instanceof BaseGlobalActivity) {
            BaseGlobalActivity activity = (BaseGlobalActivity) getActivity();
            activity.autoOpenMenu = flag;
        }
    }

    /** Adds a child fragment into viewId, without the back stack (tabs create each child once and reuse it). */
    public void addChildFragment(int viewId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().add(viewId, fragment).commit();
    }
}
