/*
 * Shows an HTML table of contents from a local file in a WebView and hands the tapped entry back
 * to the host activity. onCreate takes the file path from the activity's intent, then from the
 * fragment arguments when there are any. onCreateView either shows a preview message or sets up
 * the WebView, decodes the file and loads it. The nested client swaps the progress bar for the
 * page once it loads, and turns a file link tap into an activity result. onDestroy re-encodes the
 * file at the same path.
 */
package app.annotation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldenor.library.R;
import com.caldenor.tools.FileCodec;

public class HtmlTocFragment extends Fragment {
    /**
     * Path of the TOC HTML file, used by the decode, load and encode steps alike; null if neither
     * the intent nor the arguments supply it.
     */
    public String tocPath;
    public WebView webView;
    public TextView emptyMessage;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity().getIntent().hasExtra("tocpath")) {
            tocPath = getActivity().getIntent().getStringExtra("tocpath");
        }

        // Arguments, when present, win over the intent extra: they are read second and assign
        // tocPath even when the key is absent.
        if (getArguments() == null) {
            return;
        }

        tocPath = getArguments().getString("tocpath");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htmltoc, container, false);

        webView = view.findViewById(R.id.toc_webview);
        emptyMessage = view.findViewById(R.id.tv_empty_msg);
        progressBar = view.findViewById(R.id.progressBar);

        // Without an attached activity the bare view is returned, so no WebView setup or loading
        // happens.
        if (getActivity() == null) {
            return view;
        } else {
            // In preview mode the WebView is never configured or loaded; only the preview text
            // shows.
            boolean bPreView = getActivity().getIntent().getBooleanExtra("EPUB_IS_PREVIEW", false);
            if (bPreView) {
                //Preview mode, show a message instead of the toc
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(R.string.preview_toc);
                return view;
            }
        }

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(false);
        settings.setSaveFormData(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new TocWebViewClient());

        // Runs before loadUrl, on the same path the WebView then loads.
        FileCodec.decodeFile(tocPath, false);

        webView.loadUrl("file://" + tocPath);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileCodec.encodeFile(tocPath, FileCodec.EncodeLevel.EPUB);
    }

    public class TocWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar stays until the first page finishes, then the page is shown in its
            // place.
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("file:///")) {
                webView.setVisibility(View.INVISIBLE);
                // TOC item has been selected, so return its link to the parent activity
                Intent intent = new Intent();
                intent.putExtra("innerLink", url);
                // Result code 1 with the link in "innerLink"; finishing the activity also ends
                // this fragment, which leads to onDestroy.
                HtmlTocFragment.this.getActivity().setResult(1, intent);
                HtmlTocFragment.this.getActivity().finish();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}
