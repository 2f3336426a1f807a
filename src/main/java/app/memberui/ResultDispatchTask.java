/*
 * Delivers one fetched Result to the presenter's data source and picks the callback by mode: 0
 * sends the profile bean, 1 the stored value, and any other mode the last-permission bean. The
 * two-argument constructor fixes the mode at 1.
 */
package app.memberui;

import com.caldenor.network.Result;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.ProfileBean;
import com.caldenor.network.beans.StoredValueBean;

import app.text3.PageHelper;

public final class ResultDispatchTask implements Runnable {
    public final int mode;
    public final MemberCenterPresenter host;
    /**
     * A raw Result, cast in run to the bean type each mode expects; a mode paired with the wrong
     * bean type fails with ClassCastException.
     */
    public final Result result;

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                MemberCenterPresenter presenter = this.host;
                Result result = this.result;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                presenter.dataSource.onProfile((ProfileBean) result.getResultBean());
            }
            case 1 -> {
                Result result = this.result;
                MemberCenterPresenter presenter = this.host;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                // Sends the stored value only when the Result is present and the bean's result
                // code is 0. Any other code, or a null Result, sends null.
                presenter.dataSource.onCount(result != null && ((StoredValueBean) result.getResultBean()).getResult() == 0
                        ? ((StoredValueBean) result.getResultBean()).getStoredvalue()
                        : null);
            }
            default -> {
                MemberCenterPresenter presenter = this.host;
                Result result = this.result;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                presenter.dataSource.onLastPermission((LastPermissionBean) result.getResultBean());
            }
        }
    }

    public ResultDispatchTask(MemberCenterPresenter host, Result result, int mode) {
        this.mode = mode;
        this.host = host;
        this.result = result;
    }

    /**
     * Used for the stored-value case, so callers do not pass mode 1 themselves.
     */
    public ResultDispatchTask(Result result, MemberCenterPresenter memberCenterPresenter) {
        this.mode = 1;
        this.result = result;
        this.host = memberCenterPresenter;
    }
}
