/*
 * Builds a hard-coded list of MediaShowInfo items on each click and starts playback from it. The
 * constructor stores a case number, two ResultHolder objects and the activity. onClick then
 * switches on that number and swaps in a fresh ArrayList as the mediaList value. It appends items
 * one by one, pointing activity.currentMedia at each, and passes the list with the cast userInfo
 * value to activity.playMedia or to VideoShowManager.INSTANCE.showFullPage. The static
 * FlagHolder.enabled flag is cleared on every click before any item is built, and whoever else
 * holds the same ResultHolder sees the new list after the click.
 */
package app.player;

import android.view.View;

import com.example.pubushow.VideoShowActivity;

import app.text3.PageHelper;
import collections.ResultHolder;

import java.util.ArrayList;

/**
 * Fills the shared media list with a fixed set of test items, chosen by caseIndex,
 * and hands it to the activity for playback.
 */
public final class MediaListClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 to 10 have their own branch, and any other value,
     * negative or above 10, runs the default branch with three items. Being final, it makes a
     * given listener build the same items on every click.
     */
    public final int caseIndex;
    /**
     * Holder whose value is replaced by a new ArrayList on every click, so items from an earlier
     * click are dropped rather than added to. The listener keeps the holder it was given, so
     * outside code sharing it sees the new list once onClick returns.
     */
    public final ResultHolder mediaList;
    /**
     * Takes every built item in turn through currentMedia, so it is left holding the last one
     * added. It is then either the target of playMedia or the first argument to showFullPage,
     * after supplying buildSubtitles for that call.
     */
    public final VideoShowActivity activity;
    /**
     * Its value is cast to VideoShowManager.UserInfo when playback starts. A value of another type
     * fails there with ClassCastException, while null passes the cast.
     */
    public final ResultHolder userInfo;

    /**
     * The view argument is never read, so the items built depend only on caseIndex. Every branch
     * ends in return, so no case falls through into the next one.
     */
    @Override
    public final void onClick(View view) {
        // Cases 0 to 5, case 10 and the default start playback through activity.playMedia. Cases 6
        // to 9 go through VideoShowManager.showFullPage, with subtitles built at that call.
        switch (caseIndex) {
            // Two items built from identical arguments, so the list holds two separate objects
            // with equal content.
            case 0:
            	{
	                // Each of the twelve branches repeats this same preamble of locals, null
	                // checks, flag reset and new list, so a change to it has to be made in all of
	                // them.
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                // The three fields go to PageHelper.requireNonNullParameter with the labels
	                // shown, before the flag or the list is touched. If one of these calls throws,
	                // nothing below runs, and mediaList.value and currentMedia keep their earlier
	                // values.
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                // Cleared in every branch before the items are built, so the static flag is
	                // already false when playMedia or showFullPage is called.
	                FlagHolder.enabled = false;
	                // Assigning a new list instead of clearing the old one leaves any earlier list
	                // object unchanged for whoever still holds it. The ArrayList casts further
	                // down rely on this value being the list created here.
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(2, "123",
	                        "https://bitmovin-a.akamaihd.net/content/playhouse-vr/m3u8s/105560.m3u8",
	                        "",
	                        "hello test1",
	                        "tester",
	                        true,
	                        7307,
	                        29513,
	                        59999,
	                        "",
	                        ""
	                );
	                // currentMedia is overwritten for every item added, so only the last
	                // assignment in a branch lasts; in this case it ends as mediaItem1.
	                activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);

	                // Same twelve arguments as mediaItem above, yet a distinct object.
	                MediaShowInfo mediaItem1 = new MediaShowInfo(
	                        2,
	                        "123",
	                        "https://bitmovin-a.akamaihd.net/content/playhouse-vr/m3u8s/105560.m3u8",
	                        "",
	                        "hello test1",
	                        "tester",
	                        true,
	                        7307,
	                        29513,
	                        59999,
	                        "",
	                        ""
	                );
	                activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);

	                // The cast of mediaList.value to ArrayList succeeds because that value was set
	                // to a new ArrayList at the start of this branch. playMedia receives a
	                // two-entry list.
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}

            // Two identical items again, this time with first argument 0, other title and author
            // strings, another stream address and 0 instead of 59999 as the tenth argument.
            case 1:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(
	                        0,
	                        "123",
	                        "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
	                        "",
	                        "demo test1",
	                        "gg111",
	                        true,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
	                // Replaced two lines below, so the second item is the one left in
	                // currentMedia.
	                activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);

	                MediaShowInfo mediaItem1 = new MediaShowInfo(
	                        0,
	                        "123",
	                        "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
	                        "",
	                        "demo test1",
	                        "gg111",
	                        true,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
	                activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);
	                // Hands over a two-entry list, as in case 0.
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}

            // Two identical items that match those of case 1 except for the first argument, 1
            // here, and the stream address.
            case 2:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(
	                        1,
	                        "123",
                            "https://media-test.example/bensound-cute.m3u8",
	                        "",
	                        "demo test1",
	                        "gg111",
	                        true,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
	                activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);
	                MediaShowInfo mediaItem1 = new MediaShowInfo(
	                        1,
	                        "123",
                            "https://media-test.example/bensound-cute.m3u8",
	                        "",
	                        "demo test1",
	                        "gg111",
	                        true,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}

            // Like case 2, but the seventh argument is false, and this is the only branch with a
            // non-empty fourth argument. Its two items differ from each other only in that fourth
            // argument.
            case 3:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(
	                        1,
	                        "123",
                            "https://media-test.example/bensound-cute.m3u8",
	                        "https://i.kfs.io/album/tw/5137615,0v1/fit/500x500.jpg",
	                        "demo test1",
	                        "gg111",
	                        false,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);
	                MediaShowInfo mediaItem1 = new MediaShowInfo(
	                        1,
	                        "123",
                            "https://media-test.example/bensound-cute.m3u8",
	                        "https://c1.staticflickr.com/9/8446/7792440600_62d837ae14.jpg",
	                        "demo test1",
	                        "gg111",
	                        false,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}

            // The only playMedia branch that adds a single item, and the only stream address
            // ending in .mp4. The eighth, ninth and tenth arguments are all 0.
            case 4:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(
	                        2,
	                        "123",
	                        "https://s3-ap-southeast-1.amazonaws.com/demo-bucket/api/omed/VRBGAY_are_you_spy_HQ_180x180_3dh.mp4",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                    // With one item, currentMedia and the only list entry are the same object.
                    activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}

            // Two items that differ only in the first argument, 2 then 0, so both entries point at
            // the same stream address.
            case 5:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(
	                        2,
	                        "123",
	                        "https://media-test.example/surfers_360720.m3u8",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                   activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);

	                MediaShowInfo mediaItem1 = new MediaShowInfo(
	                        0,
	                        "123",
	                        "https://media-test.example/surfers_360720.m3u8",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                    // currentMedia ends as the item with first argument 0.
                    activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}

            // Builds seven items whose first arguments run 2, 0, 2, 0, 2, 2, 0, over five distinct
            // stream addresses, one used three times, and opens them through showFullPage instead
            // of playMedia. The local names skip mediaItem2, so the highest name, mediaItem7, is
            // also the seventh entry.
            case 6:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();
	                MediaShowInfo mediaItem = new MediaShowInfo(
                                    2,
	                        "123",
	                        "https://media-test.example/VRBGay_Output.m3u8",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
				activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);
	                // Same arguments as both items of case 1.
	                MediaShowInfo mediaItem1 = new MediaShowInfo(
                                                    0,
	                        "123",
	                        "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
	                        "",
	                        "demo test1",
	                        "gg111",
	                        true,
	                        7307,
	                        29513,
	                        0,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);
	                // Same arguments as the single item of case 8.
	                MediaShowInfo mediaItem3 = new MediaShowInfo(
                                                    2,
	                        "123",
	                        "https://media-test.example/eagle720.m3u8",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                   activity.currentMedia = mediaItem3;
	                ((ArrayList) mediaList.value).add(mediaItem3);

	                // Matches the item of case 7 except that the twelfth argument is empty here.
	                MediaShowInfo mediaItem4 = new MediaShowInfo(
	                         0,
	                        "123",
	                        "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
				activity.currentMedia = mediaItem4;

	                ((ArrayList) mediaList.value).add(mediaItem4);
	                // Shares every argument except the stream address with the items of case 0.
	                MediaShowInfo mediaItem5 = new MediaShowInfo(
	                         2,
	    					"123",
	    					"https://media-store.example/digest/2061/QdS5uif_/Video/google-help-vr.m3u8",
	                        "",
	                        "hello test1",
	                        "tester",
	                        true,
	                        7307,
	                        29513,
	                        59999,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem5;
	                ((ArrayList) mediaList.value).add(mediaItem5);

	                // Identical in all arguments to the items of case 0.
	                MediaShowInfo mediaItem6 = new MediaShowInfo(
                                                     2,
	                        "123",
	                        "https://bitmovin-a.akamaihd.net/content/playhouse-vr/m3u8s/105560.m3u8",
	                        "",
	                        "hello test1",
	                        "tester",
	                        true,
	                        7307,
	                        29513,
	                        59999,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem6;
	                ((ArrayList) mediaList.value).add(mediaItem6);

                    // Built from the same arguments as mediaItem4, so the fourth and seventh list
                    // entries are equal objects.
                    MediaShowInfo mediaItem7 = new MediaShowInfo(
                                                      0,
	                        "123",
	                        "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                    // currentMedia ends as this seventh item.
                    activity.currentMedia = mediaItem7;

	                ((ArrayList) mediaList.value).add(mediaItem7);

                    // Java evaluates arguments left to right, so activity.buildSubtitles() runs
                    // after the list is complete and before userInfo.value is cast. If that cast
                    // throws, buildSubtitles has already run and showFullPage is not reached. The
                    // literal 2 and the empty string passed second and third are the same in cases
                    // 6 to 9.
                    VideoShowManager.INSTANCE.showFullPage(
                            activity,
	                        2,
                            "",
	                        (ArrayList) mediaList.value,
                            activity.buildSubtitles(),
                            (VideoShowManager.UserInfo) userInfo.value
                    );
	                return;
            	}

            // A single item whose twelfth argument is the only non-empty one in the listener;
            // otherwise it matches mediaItem4 of case 6.
            case 7:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();

	                MediaShowInfo mediaItem = new MediaShowInfo(
	                         0,
	    					"123",
	                        "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        "示範團隊"
	                );
	                activity.currentMedia = mediaItem;

	                ((ArrayList) mediaList.value).add(mediaItem);

                    // Unlike case 6, showFullPage receives a one-entry list whose only item is
                    // also currentMedia.
                    VideoShowManager.INSTANCE.showFullPage(
                            activity,
		                    2,
                            "",
	                        (ArrayList) mediaList.value,
                            activity.buildSubtitles(),
                            (VideoShowManager.UserInfo) userInfo.value
                    );
	                return;
            	}

            // One item, named mediaItem3 although it is the first and only entry; its arguments
            // match the third item of case 6.
            case 8:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();

	                MediaShowInfo mediaItem3 = new MediaShowInfo(
	                        2,
	    					"123",
                            "https://media-test.example/eagle720.m3u8",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem3;
	                ((ArrayList) mediaList.value).add(mediaItem3);

                    // currentMedia and the sole list entry are the same object, as in case 4.
                    VideoShowManager.INSTANCE.showFullPage(
                            activity,
	                        2,
                            "",
	                        (ArrayList) mediaList.value,
                            activity.buildSubtitles(),
                            (VideoShowManager.UserInfo) userInfo.value
                    );
	                return;
            	}

            // One item with first argument 1, the stream address of cases 2 and 3, and zeros for
            // the eighth to tenth arguments. It is the only showFullPage branch whose item has
            // first argument 1.
            case 9:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();

	                MediaShowInfo mediaItem = new MediaShowInfo(
	                        1,
	                        "123",
                            "https://media-test.example/bensound-cute.m3u8",
	                        "",
	                        "demo audio1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                    activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);


	                // buildSubtitles is called again on every click that reaches this branch,
	                // after the single item is in the list.
	                VideoShowManager.INSTANCE.showFullPage(
	                        activity,
	                        2,
	                        "",
	                        (ArrayList) mediaList.value,
	                        activity.buildSubtitles(),
	                        (VideoShowManager.UserInfo) userInfo.value
	                );
	                return;
            	}

            // Nine items on one stream address, all with first argument 0, false as the seventh
            // argument and 0 as the tenth. After the first item, with "demo test1" and "author1",
            // two patterns alternate. Positions 2, 4, 6 and 8 use "demo test2", "gg111", 7307 and
            // 29513, while positions 3, 5, 7 and 9 use "demo test3", "author2" and zeros.
            case 10:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();

                        MediaShowInfo mediaItem = new MediaShowInfo(
                                                     0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test1",
                            "author1",
                            false,
                            0,
                            0,
                            0,
                            "",
                            ""
                    );
                    activity.currentMedia = mediaItem;
                        ((ArrayList) mediaList.value).add(mediaItem);

                        MediaShowInfo mediaItem1 = new MediaShowInfo(
                                                    0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test2",
                            "gg111",
                            false,
                            7307,
                            29513,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem1;
                        ((ArrayList) mediaList.value).add(mediaItem1);

                        // No mediaItem2 exists, so from mediaItem3 onward the number in each name
                        // equals the item's position in the list.
                        MediaShowInfo mediaItem3 = new MediaShowInfo(
                                                     0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test3",
                            "author2",
                            false,
                            0,
                            0,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem3;
                        ((ArrayList) mediaList.value).add(mediaItem3);

                        MediaShowInfo mediaItem4 = new MediaShowInfo(
                                                   0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test2",
                            "gg111",
                            false,
                            7307,
                            29513,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem4;
                        ((ArrayList) mediaList.value).add(mediaItem4);

                        MediaShowInfo mediaItem5 = new MediaShowInfo(
                                                    0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test3",
                            "author2",
                            false,
                            0,
                            0,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem5;
                        ((ArrayList) mediaList.value).add(mediaItem5);

                        MediaShowInfo mediaItem6 = new MediaShowInfo(
                                                  0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test2",
                            "gg111",
                            false,
                            7307,
                            29513,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem6;
                        ((ArrayList) mediaList.value).add(mediaItem6);

                        MediaShowInfo mediaItem7 = new MediaShowInfo(
                                                     0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test3",
                            "author2",
                            false,
                            0,
                            0,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem7;
                        ((ArrayList) mediaList.value).add(mediaItem7);

                        MediaShowInfo mediaItem8 = new MediaShowInfo(
                                                    0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test2",
                            "gg111",
                            false,
                            7307,
                            29513,
                            0,
                            "",
                            ""
                    );
                        activity.currentMedia = mediaItem8;
                        ((ArrayList) mediaList.value).add(mediaItem8);

                        MediaShowInfo mediaItem9 = new MediaShowInfo(
                                                  0,
                            "123",
                            "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8?token=???&validtime=123",
                            "",
                            "demo test3",
                            "author2",
                            false,
                            0,
                            0,
                            0,
                            "",
                            ""
                    );
                        // currentMedia ends as this ninth item, a "demo test3" entry.
                        activity.currentMedia = mediaItem9;
                        ((ArrayList) mediaList.value).add(mediaItem9);

                        // The longest list in the listener, nine entries, goes to playMedia.
                        activity.playMedia(
                                (ArrayList) mediaList.value,
                                (VideoShowManager.UserInfo) userInfo.value);
                        return;
                    }

            // Reached for every caseIndex outside 0 to 10. Builds three items with first argument
            // 2: the first two differ only in the stream address. The third matches the case 0
            // items except for false as the seventh argument.
            default:
            	{
	                ResultHolder mediaList = this.mediaList;
	                VideoShowActivity activity = this.activity;
	                ResultHolder userInfo = this.userInfo;
	                PageHelper.requireNonNullParameter(mediaList, "$mediaList");
	                PageHelper.requireNonNullParameter(activity, "this$0");
	                PageHelper.requireNonNullParameter(userInfo, "$userInfo");
	                FlagHolder.enabled = false;
	                mediaList.value = new ArrayList();

                    MediaShowInfo mediaItem = new MediaShowInfo(
                                                2,
		                        "123",
			                         "https://media-test.example/0VRBGay_Output.m3u8",
			                        "",
					        "demo test1",
					        "gg",
					        false,
					        0,
					        0,
					        0,
					        "",
					        ""
                                    );

                        activity.currentMedia = mediaItem;
	                ((ArrayList) mediaList.value).add(mediaItem);

	                // This stream address is the one used by the first item of case 6.
	                MediaShowInfo mediaItem1 = new MediaShowInfo(
                                                    2,
	    					"123",
	                        "https://media-test.example/VRBGay_Output.m3u8",
	                        "",
	                        "demo test1",
	                        "gg",
	                        false,
	                        0,
	                        0,
	                        0,
	                        "",
	                        ""
	                );
                            activity.currentMedia = mediaItem1;
	                ((ArrayList) mediaList.value).add(mediaItem1);


	                // Same arguments as the case 0 items apart from false in the seventh position.
	                MediaShowInfo mediaItem3 = new MediaShowInfo(
                                                    2,
	                        "123",
	                        "https://bitmovin-a.akamaihd.net/content/playhouse-vr/m3u8s/105560.m3u8",
	                        "",
	                        "hello test1",
	                        "tester",
	                        false,
	                        7307,
	                        29513,
	                        59999,
	                        "",
	                        ""
	                );
                        activity.currentMedia = mediaItem3;
	                ((ArrayList) mediaList.value).add(mediaItem3);

	                // playMedia receives three entries, with currentMedia pointing at the last
	                // one.
	                activity.playMedia(
	                        (ArrayList) mediaList.value,
	                        (VideoShowManager.UserInfo) userInfo.value);
	                return;
            	}
        }
    }

    /**
     * Keeps the very ResultHolder objects it is given rather than copies, which is how a click's
     * new list reaches their other users. Nothing is checked here, so a null argument is stored as
     * is and first examined when onClick runs.
     */
    public MediaListClickListener(ResultHolder mediaList, VideoShowActivity activity, ResultHolder userInfo, int caseIndex) {
        this.caseIndex = caseIndex;
        // The switch has only a default label, so every caseIndex, including values onClick has no
        // case for, stores the same three references.
        switch (caseIndex) {
            default:
                this.mediaList = mediaList;
                this.activity = activity;
                this.userInfo = userInfo;
                return;
        }
    }
}
