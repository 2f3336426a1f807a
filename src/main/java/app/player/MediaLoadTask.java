/*
 * Runnable that does one of two background loads, chosen by which constructor built it. The digest
 * load either reuses a cached item or fetches trends for a product, puts entries matching the
 * current digest id first, writes an id/title list to a FileCacher and reports the list and a
 * total to a CompleteCallback. The show load fetches show info, builds MediaShowInfo entries and
 * subtitle tracks, then posts ShowMediaListTask to the page view, or ActionTask when the response
 * is rejected. Network calls run on the calling thread, and view work is handed to the page view
 * through post.
 */
package app.player;

import android.content.Context;

import com.example.pubushow.VideoShowFullPageView;
import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DigestListBean;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;
import com.caldenor.network.beans.MetaDetail;
import com.caldenor.network.beans.PubuShowInfoBean;
import com.caldenor.view.LoadingView;

import app.access.ConnectivityUtil;
import account.ArticleHelper;
import app.config.AppPaths;
import app.api.DigestApi;
import app.api.ShowInfoApi;
import app.callback.CompleteCallback;
import app.subtitle.SubtitleLoader;
import app.util.NetworkChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

public final class MediaLoadTask
  implements Runnable
{
  /**
   * Only the constructors set mode: 0 for the show load, 1 for the digest load, and any value
   * other than 0 runs the digest branch; the Object fields below hold different types depending on
   * it.
   */
  public final int mode;
  public final Context context;
  public final Object owner;
  public final boolean flag;
  public final Object model;
  public final String mediaId;
  public final Object state;
  public final Object payload;

  /**
   * Show-load constructor: owner is the page view, model the subtitle loader, state the PiP status
   * (may be null), flag whether to start from the beginning, payload the loading view.
   */
  public MediaLoadTask(VideoShowFullPageView owner, String mid, SubtitleLoader model, Context context, VideoShowManager.PipStatus state, boolean fromStart, LoadingView loadingView)
  {
    this.mode = 0;
    this.owner = owner;
    this.mediaId = mid;
    this.model = model;
    this.context = context;
    this.state = state;
    this.flag = fromStart;
    this.payload = loadingView;
  }

  /**
   * Digest-load constructor: owner is the completion callback, flag the refresh switch, model the
   * cached item, mediaId the product id, state the ArticleHelper, payload the digest id.
   */
  public MediaLoadTask(Context context, CompleteCallback callback, boolean refresh, DigestTrendsBean.DataBean cachedItem, String productId, ArticleHelper current, String digestId)
  {
    this.mode = 1;
    this.context = context;
    this.owner = callback;
    this.flag = refresh;
    this.model = cachedItem;
    this.mediaId = productId;
    this.state = current;
    this.payload = digestId;
  }

  @Override
  public final void run()
  {
    // Each branch first unpacks the shared fields back into their typed values and checks the
    // non-null ones before doing any work.
    switch(this.mode)
    {
    default:
    {
      final Context context = this.context;
      final CompleteCallback finishListener = (CompleteCallback)this.owner;
      final boolean refresh = this.flag;
      DigestTrendsBean.DataBean cachedItem = (DigestTrendsBean.DataBean)this.model;
      final String productId = this.mediaId;
      final ArticleHelper current = (ArticleHelper)this.state;
      final String digestId = (String)this.payload;
      Intrinsics.checkNotNullParameter(context, "$context");
      Intrinsics.checkNotNullParameter(finishListener, "$finishListener");
      Intrinsics.checkNotNullParameter(productId, "$productId");
      Intrinsics.checkNotNullParameter(current, "this$0");
      Intrinsics.checkNotNullParameter(digestId, "$digestId");
      // This list is what the callback receives on every path, so failures report an empty list.
      final List<DigestTrendsBean.DataBean> tempDigestList4Push = new ArrayList();
      final int total;
      // Offline: reports FALSE with the empty list and a total of 1, without any request.
      if (!NetworkChecker.getInstance().isNetworkAvailable(context)) {
        finishListener.onComplete(Boolean.FALSE, tempDigestList4Push, 1);
        return;
      }
      // A refresh with a cached item skips the network entirely: the list holds just that item and
      // total is 1.
      if ((refresh) && (cachedItem != null)) {
        tempDigestList4Push.add(0, cachedItem);
        total = 1;
      } else {
        // Fetches the trends for the product with fixed arguments 0 and 1024.
        final Result<DigestTrendsBean> result = DigestApi.getInstance().getDigestTrends(productId, 0, 1024);
        // total is the server count when positive and 1 otherwise, e.g. a count of 0 still reports
        // total 1.
        if (result.getResultBean() != null && result.getResultBean().getCount() > 0) {
          total = result.getResultBean().getCount();
        } else {
          total = 1;
        }

        // A missing result bean reports FALSE with the empty list and total 1.
        if (result.getResultBean() == null) {
          finishListener.onComplete(Boolean.FALSE, tempDigestList4Push, total);
          return;
        } else {
          tempDigestList4Push.addAll(result.getResultBean().getData());

          final int totalSavedCount = tempDigestList4Push.size();

          // Moves the entries matching the current digest to the front of the list
          if (totalSavedCount > 0) {
            int i = 0;
            do {
              // Ids are compared as text, so a numeric id 42 matches a digestId of "42".
              String stringId = String.valueOf(tempDigestList4Push.get(i).getId());
              if (digestId.equals(stringId)) {
                // The match is removed at i and every response item with the same id is inserted
                // at index 0, e.g. ids [5, 7, 9] with digestId "9": at i = 2 the 9 is removed and
                // reinserted, giving [9, 5, 7]; with one match the size stays equal to
                // totalSavedCount.
                tempDigestList4Push.remove(i);
                int pushListSize = result.getResultBean().getData().size();
                for (int j = 0; j < pushListSize; j++) {
                  DigestTrendsBean.DataBean item = (DigestTrendsBean.DataBean)result.getResultBean().getData().get(j);
                  if (digestId.equals(String.valueOf(item.getId()))) {
                    tempDigestList4Push.add(0, item);
                  }
                }
              }
              if ((i + 1) >= totalSavedCount)
                break;
              i++;
            }
            while (true);
          }
        }
      }

      // Builds the cached id/title list in the same order as the reordered entries.
      final List<DigestListBean> digestList = new ArrayList();

      final int totalSavedCount = tempDigestList4Push.size();

      outerLoop1:
      if (totalSavedCount > 0) {
        int i = 0;
        do {
          DigestListBean digestBean = new DigestListBean();
          digestBean.setDigestId(tempDigestList4Push.get(i).getId());
          digestBean.setDigestTitle(tempDigestList4Push.get(i).getTitle());
          digestList.add(digestBean);
          if ((i + 1) >= totalSavedCount)
            break outerLoop1;
          i++;
        }
        while (true);
      }
      // The cache name is "DIGEST_ID_LIST" followed by the digest id, so each digest has its own
      // cached list.
      FileCacher fileCacher = new FileCacher(context, Intrinsics.stringPlus("DIGEST_ID_LIST", digestId));
      try {
        // A write failure is only printed; the callback below still reports success.
        fileCacher.writeCache(digestList);
      }
      catch (IOException e) {
        e.printStackTrace();
      }

      final List<DigestTrendsBean.DataBean> finalList2 = tempDigestList4Push;
      final int finalTotal = total;
      // Success callback gets the reordered entries and either the server count or 1.
      finishListener.onComplete(Boolean.TRUE, finalList2, finalTotal);

      return;
    }
    case 0:
    {
      final VideoShowFullPageView pageView = (VideoShowFullPageView)this.owner;
      final String mid = this.mediaId;
      SubtitleLoader model = (SubtitleLoader)this.model;
      final Context context = this.context;
      VideoShowManager.PipStatus state = (VideoShowManager.PipStatus)this.state;
      final boolean fromStart = this.flag;
      final LoadingView loadingView = (LoadingView)this.payload;
      Intrinsics.checkNotNullParameter(pageView, "this$0");
      Intrinsics.checkNotNullParameter(mid, "$mid");
      Intrinsics.checkNotNullParameter(model, "$model");
      Intrinsics.checkNotNullParameter(context, "$context");
      Intrinsics.checkNotNullParameter(loadingView, "$loadingView");
      // The loading view is handed to the page view through a posted TaskRunnable before the
      // blocking fetch below starts.
      pageView.post(new TaskRunnable(pageView, loadingView));
      // Synchronous request for the show identified by mid.
      Result<PubuShowInfoBean> mediaResp = ShowInfoApi.INSTANCE.fetchShowInfo(mid);
      // The list is built only when the request succeeded and the response's result field is
      // exactly "0" (case-sensitive); every other response posts ActionTask instead.
      if ((mediaResp.isSuccess()) && ((!mediaResp.isSuccess()) || (kotlin.text.StringsKt.equals(mediaResp.getResultBean().getResult(), "0", false)))) {
        ArrayList mediaList = new ArrayList();
        Integer position = 0;
        // Ref.ObjectRef holders are what ShowMediaListTask later reads; the pair starts as
        // position 0 with an empty list.
        Ref.ObjectRef mediaListPair = new Ref.ObjectRef();
        mediaListPair.element = (new Pair(position, mediaList));
        Ref.ObjectRef srtSubtitleList = new Ref.ObjectRef();

        // Stays an empty list unless the show type is 6, or 7 with at least one detail entry.
        ArrayList<MediaSubtitleInfo> subtitleTracks = new ArrayList<>();

        if (mediaResp.getResultBean() != null)
        {
          if (mediaResp.getResultBean().getType() != null)
          {
            Integer type = mediaResp.getResultBean().getType();
            Intrinsics.checkNotNull(type);
            String res = String.valueOf(type.intValue());
            // The type is compared as text: type 6 loads subtitles for the show's own mid, type 7
            // for the media id of one detail entry.
            if (Intrinsics.areEqual(res, "6"))
              subtitleTracks = model.loadSubtitleTracks(context, mid);
            else if (Intrinsics.areEqual(res, "7"))
            {
              if (mediaResp.getResultBean().getDetail() != null)
              {
                List<MetaDetail> details = mediaResp.getResultBean().getDetail();
                Intrinsics.checkNotNull(details);
                if (!details.isEmpty())
                {
                  details = mediaResp.getResultBean().getDetail();
                  Intrinsics.checkNotNull(details);
                  int size = details.size();

                  // The detail index is state.countdown when it is in range. With no
                  // state, or an index past the end (e.g. index 3 of 3 entries), the first entry
                  // is used.
                  if ((state != null) && (size > state.getCountdown()))
                  {
                    details = mediaResp.getResultBean().getDetail();
                    Intrinsics.checkNotNull(details);
                    Intrinsics.checkNotNull(state);
                    String mediaId = details.get(state.getCountdown()).getMediaid();
                    Intrinsics.checkNotNull(mediaId);
                    subtitleTracks = model.loadSubtitleTracks(context, mediaId);
                  }
                  else
                  {
                    details = mediaResp.getResultBean().getDetail();
                    Intrinsics.checkNotNull(details);
                    String mediaId = details.get(0).getMediaid();
                    Intrinsics.checkNotNull(mediaId);
                    subtitleTracks = model.loadSubtitleTracks(context, mediaId);
                  }
                }
              }
            }
          }
        }
        // Set on every path through the block above, so ShowMediaListTask never sees an unset
        // subtitle holder.
        srtSubtitleList.element = subtitleTracks;
        Integer showType = mediaResp.getResultBean().getType();
        Intrinsics.checkNotNull(showType);
        // Type 6 yields one MediaShowInfo for the whole show; every other type yields one MediaShowInfo per
        // detail entry.
        if (Intrinsics.areEqual(String.valueOf(showType.intValue()), "6"))
        {
          Pair showPair;
          // Without a result bean the pair stays at position 0 with an empty list.
          if (mediaResp.getResultBean() == null) {
            showPair = new Pair(position, mediaList);
          } else {
            // Trial start, trial end and play time each default to 0 when the response leaves them
            // out.
            long tryFrom;
            if (mediaResp.getResultBean().getTryfrom() != null) {
              Integer value = mediaResp.getResultBean().getTryfrom();
              Intrinsics.checkNotNull(value);
              tryFrom = value.intValue();
            }
            else {
              tryFrom = 0L;
            }

            long tryTo;
            if (mediaResp.getResultBean().getTryto() != null) {
              Integer value = mediaResp.getResultBean().getTryto();
              Intrinsics.checkNotNull(value);
              tryTo = value.intValue();
            }
            else {
              tryTo = 0L;
            }

            long tryTime;
            if (mediaResp.getResultBean().getPlaytime() != null) {
              Integer value = mediaResp.getResultBean().getPlaytime();
              Intrinsics.checkNotNull(value);
              tryTime = value.intValue();
            }
            else {
              tryTime = 0L;
            }
            // Trial playback needs both chargeable and tryable to be exactly "Y"; any other value,
            // including lowercase or null, gives false.
            boolean canTry = (kotlin.text.StringsKt.equals(mediaResp.getResultBean().getChargeable(), "Y", false)) && (kotlin.text.StringsKt.equals(mediaResp.getResultBean().getTryable(), "Y", false));

            String categoryId;
            if (mediaResp.getResultBean().getCategoryId() != null)
            {
              categoryId = mediaResp.getResultBean().getCategoryId();
            }
            else
            {
              categoryId = "";
            }

            String publisher = "";
            if (mediaResp.getResultBean().getPublisher() != null)
            {
              publisher = mediaResp.getResultBean().getPublisher();
            }

            // range.a becomes the start and range.b the end stored in MediaShowInfo.
            final kotlin.Pair<Long, Long> range = pageView.computeTimeRange(fromStart, canTry, tryTime, tryFrom, tryTo);
            long start = range.getFirst();
            long end = range.getSecond();

            // Media type, cover URL, title and author must be present; the checks below throw if
            // any is null.
            Integer mediatypeValue = mediaResp.getResultBean().getMediatype();
            Intrinsics.checkNotNull(mediatypeValue);
            int mediatype = mediatypeValue;

            // The playlist URL embeds the valid time and token as read now, so the MediaShowInfo built
            // here keeps those values.
            String trackUrl = AppPaths.baseUrl + "/mobile/api/media/getm3u?mid=" + mid + "&validTime=" + CommonBean.getValidTime() + "&token=" + CommonBean.getToken();

            String surl = mediaResp.getResultBean().getCoverurl();
            Intrinsics.checkNotNull(surl);
            String title = mediaResp.getResultBean().getTitle();
            Intrinsics.checkNotNull(title);
            String author = mediaResp.getResultBean().getAuthor();
            Intrinsics.checkNotNull(author);
            Intrinsics.checkNotNull(categoryId);
            Intrinsics.checkNotNull(publisher);

            // The single entry uses the show-level mid, cover and title for the whole show.
            MediaShowInfo showInfo = new MediaShowInfo(mediatype, mid, trackUrl, surl, title, author, fromStart, start, end, tryTime, categoryId, publisher);

            // The start position comes from the response when present and otherwise stays 0; the
            // pair then holds that position and a one-entry list.
            if (mediaResp.getResultBean().getPosition() != null) {
              position = mediaResp.getResultBean().getPosition();
            }
            mediaList.add(showInfo);
            Intrinsics.checkNotNull(position);
            showPair = new Pair(position, mediaList);
          }

          mediaListPair.element = showPair;
        }
        else {
          // Each detail entry becomes one MediaShowInfo, in response order.
          List<MetaDetail> details = mediaResp.getResultBean().getDetail();
          Intrinsics.checkNotNull(details);
          for (MetaDetail mediaBean : details) {
            // Trial start and end come from the show level and are the same for every entry.
            long tryFrom;
            long tryTo;
            if (mediaResp.getResultBean().getTryfrom() != null) {
              Integer value = mediaResp.getResultBean().getTryfrom();
              Intrinsics.checkNotNull(value);
              tryFrom = value.intValue();
            }
            else {
              tryFrom = 0L;
            }

            if (mediaResp.getResultBean().getTryto() != null) {
              Integer value = mediaResp.getResultBean().getTryto();
              Intrinsics.checkNotNull(value);
              tryTo = value.intValue();
            }
            else {
              tryTo = 0L;
            }

            // Unlike the type 6 branch, play time comes from each detail entry and defaults to 0.
            long tryTime = 0L;

            Intrinsics.checkNotNull(mediaBean);
            if (mediaBean.getPlaytime() != null) {
              Long playtime = mediaBean.getPlaytime();

              Intrinsics.checkNotNull(playtime);
              tryTime = playtime.longValue();
            }

            // Here the per-entry cantry flag replaces the show-level tryable flag; chargeable is
            // still read from the show.
            boolean canTry = (kotlin.text.StringsKt.equals(mediaResp.getResultBean().getChargeable(), "Y", false)) && (kotlin.text.StringsKt.equals(mediaBean.getCantry(), "Y", false));

            String categoryId;
            if (mediaResp.getResultBean().getCategoryId() != null)
            {
              categoryId = mediaResp.getResultBean().getCategoryId();
            }
            else
            {
              categoryId = "";
            }

            String publisher = "";
            if (mediaResp.getResultBean().getPublisher() != null) {
              publisher = mediaResp.getResultBean().getPublisher();
            }

            kotlin.Pair<Long, Long> range = pageView.computeTimeRange(fromStart, canTry, tryTime, tryFrom, tryTo);
            long start = range.getFirst();
            long end = range.getSecond();
            Integer mediatypeValue = mediaResp.getResultBean().getMediatype();
            Intrinsics.checkNotNull(mediatypeValue);
            int mediatype = mediatypeValue;

            String mediaId = mediaBean.getMediaid();
            Intrinsics.checkNotNull(mediaId);

            // Each entry's playlist URL uses that entry's media id rather than the show's mid.
            String trackUrl = AppPaths.baseUrl + "/mobile/api/media/getm3u?mid=" + mediaBean.getMediaid() + "&validTime=" + CommonBean.getValidTime() + "&token=" + CommonBean.getToken();

            String surl = mediaBean.getCoverurl();
            Intrinsics.checkNotNull(surl);

            String title = mediaBean.getTitle();
            Intrinsics.checkNotNull(title);

            // Author is taken from the show, not from the detail entry.
            String author = mediaResp.getResultBean().getAuthor();
            Intrinsics.checkNotNull(author);

            Intrinsics.checkNotNull(categoryId);
            Intrinsics.checkNotNull(publisher);

            MediaShowInfo showInfo = new MediaShowInfo(mediatype, mediaId, trackUrl, surl, title, author, fromStart, start, end, tryTime, categoryId, publisher);

            mediaList.add(showInfo);
          }
          // The start position comes from the first detail entry when the list, that entry and its
          // position all exist; otherwise it stays 0.
          if ((mediaResp.getResultBean().getDetail() != null) &&
                  (mediaResp.getResultBean().getDetail().size() != 0) &&
                  (mediaResp.getResultBean().getDetail().get(0) != null) &&
                  (mediaResp.getResultBean().getDetail().get(0).getPosition() != null)) {
            position = mediaResp.getResultBean().getDetail().get(0).getPosition();
          }
          Intrinsics.checkNotNull(position);
          mediaListPair.element = (new Pair(position, mediaList));
        }
        // The result of the x86 device check is passed on to ShowMediaListTask as its fullscreen
        // flag.
        final boolean isVr = ConnectivityUtil.isX86Device(context);
        // The holders are shared with the posted task, which reads them when it runs on the view's
        // thread.
        pageView.post(new ShowMediaListTask(state, fromStart, mediaListPair, pageView, context, isVr, loadingView, mid, srtSubtitleList));
      } else {
        // Rejected or failed responses post ActionTask with the same page view, loading view, mid,
        // start flag and status.
        pageView.post(new ActionTask(pageView, loadingView, mid, fromStart, state));
      }
      return;
    }
    }
  }
}
