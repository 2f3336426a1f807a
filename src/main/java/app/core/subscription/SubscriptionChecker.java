package app.core.subscription;

import android.content.Context;

import app.network.DomainProvider;
import app.util.PermissionTool;
import com.caldenor.network.Result;
import com.caldenor.network.beans.PermissionListBean;
import com.caldenor.network.beans.sub.PermissionDetail;

/**
 * Feature checks of the member centre's subscription area.
 */
public class SubscriptionChecker {

    /** The ad control switch is offered only while the "adx-on" feature flag is on (as AdManager.isAdxOn). */
    public boolean isAdControlEnabled(Context context) {
        return DomainProvider.isFlagOn(context, "adx-on");
    }

    /** True when the fetched permission list holds a permission whose end is not yet past. */
    public boolean hasValidPermission(Result<PermissionListBean> result) {
        if (result == null || !result.isSuccess() || result.getResultBean() == null || result.getResultBean().getData() == null) {
            return false;
        }
        for (PermissionDetail permissionDetail : result.getResultBean().getData()) {
            if (!PermissionTool.isBeforeNow(permissionDetail.getEnd())) {
                return true;
            }
        }
        return false;
    }
}
