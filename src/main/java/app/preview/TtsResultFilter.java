/*
 * Unwraps the quoted string a WebView script returns and forwards it to the wrapped callback; a
 * null result is forwarded unchanged.
 */
package app.preview;

import app.util.ResultRunnable;

public class TtsResultFilter extends ResultRunnable {
    public final ResultRunnable callback;

    public TtsResultFilter(GalmeLixPresenter galmeLixPresenter, ResultRunnable resultRunnable) {
        this.callback = resultRunnable;
    }

    @Override
    public void accept(Object result) {
        String text = (String) result;
        if (text == null) {
            this.callback.accept(null);
            return;
        }
        int firstQuote = text.indexOf('"');
        int lastQuote = text.lastIndexOf('"');
        // Trace: a five-character result of abc in quotes becomes abc, and a bare pair of quotes
        // becomes an empty string. A three-character result such as a in quotes fails the length
        // test and also differs from the bare pair, so it is passed on with its quotes.
        if (lastQuote == text.length() - 1 && firstQuote == 0 && text.length() > 3) {
            text = text.substring(firstQuote + 1, lastQuote);
        } else if (text.equals("\"\"")) {
            text = "";
        }
        this.callback.accept(text);
    }
}
