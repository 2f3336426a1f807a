/*
 * Kotlin callback that reloads the article for the fragment's current page. It reads the page
 * index from the fragment's arguments and the digest id from its activity's intent.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FavoriteToggleCallback implements Function1 {
    public final DigestContentFragment fragment;

    public FavoriteToggleCallback(DigestContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        Boolean isCollect = (Boolean) value;

        // Needs arguments and an attached activity; if either is missing, the lookup throws.
        int page = fragment.getArguments().getInt("position");
        String digestId = fragment.getActivity().getIntent().getStringExtra("digest_id_key");
        fragment.fetchArticle(fragment.getContext(), digestId, page);
        return Unit.INSTANCE;
    }
}
