/*
 * Writes the Boolean result into the collect flag of the data entry at index in
 * owner.digestResult, then returns Unit.
 */
package app.ui;

import app.callback.ResultCallback;
import kotlin.Unit;

// 收藏接口返回后更新本地收藏状态。
public class CollectSetter implements ResultCallback {
    public final LbsDigestFragment owner;
    public final int index;

    public CollectSetter(LbsDigestFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Object onResult(Object value) {
        // An index past the end of the array throws ArrayIndexOutOfBoundsException.
        owner.digestResult.getResultBean().getData()[index].setCollect((Boolean) value);
        return Unit.INSTANCE;
    }
}
