/*
 * Ties a library item's background work to this fragment's lifecycle. Creating the fragment sets
 * the host activity's loading flag. Pausing stops the item's timer, and destroying cancels its
 * refresh task if it is still running. The caller must set worker, and the pause and destroy steps
 * act only when ItemTypes.isLibraryItem accepts it, which guards the cast.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldenor.base.BaseGlobalActivity;

import java.util.Timer;

import app.kinds.ItemType;
import app.kinds.ItemTypes;
import app.kinds.LibraryItemType;

public class CancelTaskFragment extends Fragment{
    public ItemType worker;
    public Activity hostActivity;

    // 通知宿主Activity当前的加载状态
    public void setLoading(boolean bool){
        if(getActivity()!=null && getActivity() instanceof BaseGlobalActivity){
            ((BaseGlobalActivity)getActivity()).loading = bool;
        }
    }

    public void onAttach(Context activity) {
        super.onAttach(activity);
        if(activity instanceof Activity)
            this.hostActivity = (Activity)activity;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoading(true);
    }
    public void onDestroy() {
        super.onDestroy();
        if(ItemTypes.isLibraryItem(worker)){
            LibraryItemType wapsacb=(LibraryItemType)worker;
            AsyncTask refreshTasking=wapsacb.refreshTask;
            // cancel(true) may interrupt the running background thread; a task that has already
            // finished is left alone.
            if(refreshTasking!=null && refreshTasking.getStatus()!= AsyncTask.Status.FINISHED){
                refreshTasking.cancel(true);
            }
        }
    }
    public void onPause() {
        super.onPause();
        if(ItemTypes.isLibraryItem(worker)){
            LibraryItemType wapsacb=(LibraryItemType)worker;
            Timer refreshTimer=wapsacb.timer;
            if(refreshTimer!=null){
                refreshTimer.cancel();
                refreshTimer.purge();
                // The field is cleared because a cancelled Timer cannot schedule new work; the
                // null also stops a later pause from cancelling it a second time.
                wapsacb.timer=null;
            }
        }
    }
}
