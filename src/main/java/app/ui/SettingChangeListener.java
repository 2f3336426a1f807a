/*
 * On onQuestionClick, asks owner.htmlParser to refresh with the owner's context and a callback
 * that returns null.
 */
package app.ui;

import com.caldenor.quadero.view.QuadeRoSettingView;

// 阅读设置变更后刷新正文。
public class SettingChangeListener implements QuadeRoSettingView.AdxQuestionListener {
    public final DigestContentFragment owner;

    public SettingChangeListener(DigestContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onQuestionClick() {
        owner.htmlParser.refresh(owner.getContext(), () -> null);
    }

}
