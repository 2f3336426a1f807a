package app.preview;

import app.util.ResultRunnable;

public class TtsResultFilter extends ResultRunnable {
    public final ResultRunnable callback;

    public TtsResultFilter(GalmeLixPresenter galmeLixPresenter, ResultRunnable resultRunnable) {
        this.callback = resultRunnable;
    }

    @Override
    public void accept(Object obj) {
        String str = (String) obj;
        if (str == null) {
            this.callback.accept(null);
            return;
        }
        int indexOf = str.indexOf(34);
        int lastIndexOf = str.lastIndexOf(34);
        if (lastIndexOf == str.length() - 1 && indexOf == 0 && str.length() > 3) {
            str = str.substring(indexOf + 1, lastIndexOf - 1);
        } else if (str.equals("\"\"")) {
            str = "";
        }
        this.callback.accept(str);
    }
}
