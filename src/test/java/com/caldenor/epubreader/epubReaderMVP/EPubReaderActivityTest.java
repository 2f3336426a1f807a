package com.caldenor.epubreader.epubReaderMVP;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.StoreLogin;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded EPUB opens in EPubReaderActivity, which reads its chapters from the unpacked files. */
@RunWith(RobolectricTestRunner.class)
public class EPubReaderActivityTest extends BackendTest {

    /** A shelf EPUB read now opens at its first chapter: the page shell in the chapter's folder loads the page script there, which shows the chapter. */
    @Test
    public void shelfEpubReadNowShowsItsFirstChapter() throws Exception {
        Intent intent = TestBooks.readNow(TestBooks.shelfBook("9004"));
        assertEquals(EPubReaderActivity.class.getName(), intent.getComponent().getClassName());
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        assertEquals(2, reader.getPresenter().getEpubBook().getTotalChapters());
        NAEpubWebview web = reader.epubWebview;
        String shown = TestBooks.showChapter(web);
        assertTrue(shown, shown.contains("Small Atoms by Ada Lin, chapter 1 of 2."));
        assertFalse(shown.contains("chapter 2 of 2"));
        // Robolectric's WebView is not laid out; its page area is.
        assertTrue(web.isShown() && StoreViews.onScreen(reader.webViewArea));

        File shell = new File(shadowOf(web).getLastLoadedUrl().replace("file://", ""));
        assertEquals("firststart.html", shell.getName());
        String page = new String(Files.readAllBytes(shell.toPath()), "UTF-8");
        assertTrue(page.contains("src=\"Pubuepubjs.js\"") && page.contains(".PubuHighlight"));
        for (String script : new String[]{"Pubuepubjs.js", "Pubuepubjs_vertical.js"}) {
            String code = new String(Files.readAllBytes(new File(shell.getParentFile(), script).toPath()), "UTF-8");
            assertTrue(script, script.equals("Pubuepubjs.js") ? code.contains("function showingContent(") : code.contains("Pubuepubjs.js"));
        }
    }

    /** The contents of a shelf EPUB's overview go to the chapter picked, shown in the overview and, its page tapped, in the reader. */
    @Test
    public void chapterPickedInTheOverviewsContentsIsRead() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        Intent opened = TestBooks.openOverview(reader);
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, opened).setup().get();
        StoreViews.click(overview.bottomToolbar.contentsButton);
        Intent toc = TestBooks.started(overview, ReaderTocActivity.class);
        ReaderTocActivity contents = Robolectric.buildActivity(ReaderTocActivity.class, toc).setup().get();
        assertTrue(StoreViews.shows(contents.getWindow().getDecorView(), contents.getString(R.string.rb_chapters)));
        WebView list = contents.findViewById(R.id.toc_webview);
        assertTrue(list.isShown() && StoreViews.onScreen(contents.findViewById(R.id.fl_content)));

        // The platform shows the book's contents page, where the reader taps the second chapter.
        String tocPage = shadowOf(list).getLastLoadedUrl();
        shadowOf(list).getWebViewClient().onPageFinished(list, tocPage);
        shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, tocPage.substring(0, tocPage.lastIndexOf('/') + 1) + "chapter2.xhtml");
        assertTrue(contents.isFinishing());
        shadowOf(overview).receiveResult(toc, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        assertTrue(waitFor(() -> overview.recyclerView.findViewHolderForAdapterPosition(0) != null));
        View page = overview.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_touch_area);
        TestBooks.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        shadowOf(reader).receiveResult(opened, shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
        assertTrue(TestBooks.showChapter(reader.epubWebview).contains("Small Atoms by Ada Lin, chapter 2 of 2."));
    }

    /** The reader started without a bookcase entry opens on an empty book instead of failing as it builds. */
    @Test
    public void readerStartedWithoutABookcaseEntryOpensEmpty() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EPubReaderActivity.class);
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        assertEquals(0, reader.getPresenter().getEpubBook().getTotalChapters());
        assertTrue(reader.epubWebview.isShown());
    }

    /** A link of the page that no app on the device opens leaves the reader open instead of failing. */
    @Test
    public void pageLinkThatNoAppOpensLeavesTheReaderOpen() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        shadowOf(reader.getApplication()).checkActivities(true);
        // the page script hands the link on to the reader
        ((NAEpubWebview.JsBridge) shadowOf(reader.epubWebview).getJavascriptInterface("HTMLOUT")).saveAudioPlayTime("market://details?id=com.example.atlas");
        assertFalse(reader.isFinishing());
        assertTrue(reader.epubWebview.isShown());
    }

    /** In the overview's Aa panel the white and the black page each apply, and keep, their own colour. */
    @Test
    public void pageColourPickedInTheOverviewIsTheOneApplied() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, TestBooks.openOverview(reader)).setup().get();
        app.network.PreferenceStore settings = new app.network.PreferenceStore(overview);
        StoreViews.click(overview.bottomToolbar.aaButton);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StoreViews.click(overview.bottomToolbar.currentView.findViewById(com.caldenor.library.R.id.rb_black));
        assertEquals("BLACK", settings.getColorStyle());
        assertEquals("BLACK", overview.bottomToolbar.pageStyle);
        StoreViews.click(overview.bottomToolbar.currentView.findViewById(com.caldenor.library.R.id.rb_white));
        assertEquals("WHITE", settings.getColorStyle());
        assertEquals("WHITE", overview.bottomToolbar.pageStyle);
    }

    /** The bookmark button stores a bookmark of the current page in the notes table; a second tap removes it. */
    @Test
    public void bookmarkOfTheCurrentPageIsStoredThenRemoved() throws Exception {
        TestBooks.writeEpub("ep49", "Salt Roads", "Caravans at noon.", "Wells in the dunes.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail("ep49", "Salt Roads", "epub"), JPGReader.class);
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        String bookKey = "ep49_p-ep49";
        assertEquals(0, app.epub.html.NoteStore.loadNotes(bookKey).size());

        reader.toggleBookmark();
        java.util.List<app.reader.bookmark.Bookmark> marks = app.epub.html.NoteStore.loadNotes(bookKey);
        assertEquals(1, marks.size());
        assertEquals("bookmark", marks.get(0).type);
        assertEquals("0", marks.get(0).chapterIndex);
        assertEquals(1, reader.getPresenter().getEpubBook().getBookmarks().size());

        reader.toggleBookmark();
        assertEquals(0, app.epub.html.NoteStore.loadNotes(bookKey).size());
    }

    /** The reader's banner stays hidden while the server has not turned ads on, even for a member who opted in. */
    @Test
    public void bannerStaysHiddenUntilTheServerTurnsAdsOn() throws Exception {
        TestBooks.writeEpub("ep52", "Quiet Pages", "No ads here.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail("ep52", "Quiet Pages", "epub"), JPGReader.class);
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        reader.getSharedPreferences("pubu_user_ad_prefu52", 0).edit().putBoolean("is_user_ad_on", true).commit();
        reader.loadBannerAd(reader.getPresenter().getElementDetail(), "u52");
        android.view.ViewGroup root = (android.view.ViewGroup) reader.webViewArea.getParent();
        android.view.ViewGroup banner = (android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(android.view.View.GONE, banner.getVisibility());
        assertEquals(android.view.View.GONE, banner.getChildAt(0).getVisibility());
    }

    /** Once the server turns ads on, a logged-in member turns the reader's ads on in its settings panel and the banner shows when the reader rebuilds its pages for a turned screen; turned off, it hides. */
    @Test
    public void memberTurnsReaderAdsOnAndOffOnceTheServerAllowsThem() throws Exception {
        ServerState.option(server, "adx-on", true);
        StoreLogin.logIn();
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        app.account.ProxyConfig.fetchConfigAsync(application, changed -> { });
        assertTrue(waitFor(() -> app.network.DomainProvider.isFeatureEnabled(application, "adx-on")));
        TestBooks.writeEpub("ep52b", "Loud Pages", "Ads may show here.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail("ep52b", "Loud Pages", "epub"), JPGReader.class);
        org.robolectric.android.controller.ActivityController<EPubReaderActivity> controller = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup();
        EPubReaderActivity reader = controller.get();

        // The settings panel as the reader's bottom toolbar builds it offers the ad switch, off until the member turns it on.
        com.caldenor.epubreader.view.EpubReaderSettingView settings = new com.caldenor.epubreader.view.EpubReaderSettingView(
                reader, reader, 0, "zh-tw", false, TranslationOption.DONT_TRANSFER, value -> { });
        assertNotNull(settings.getAdxView());
        android.widget.RadioButton off = settings.findViewById(com.caldenor.library.R.id.rb_adx_close);
        assertTrue(off.isChecked());
        settings.findViewById(com.caldenor.library.R.id.rb_adx_open).performClick();
        android.view.ViewGroup banner = turnScreen(controller, android.content.res.Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(android.view.View.VISIBLE, banner.getVisibility());
        assertEquals(android.view.View.VISIBLE, banner.getChildAt(0).getVisibility());

        off.performClick();
        banner = turnScreen(controller, android.content.res.Configuration.ORIENTATION_PORTRAIT);
        assertEquals(android.view.View.GONE, banner.getVisibility());

        // The app keeps the options it fetched; the other tests of this class run with the server's usual ones.
        ServerState.option(server, "adx-on", false);
        app.account.ProxyConfig.fetchConfigAsync(application, changed -> { });
        assertTrue(waitFor(() -> !app.network.DomainProvider.isFeatureEnabled(application, "adx-on")));
    }

    /** With ads on at the server and the member's ads on, the banner shows as the reader opens; turned off in the overview's settings, it is gone back in the reader. */
    @Test
    public void bannerShowsAsTheReaderOpensUntilTheOverviewsAdSwitchTurnsItOff() throws Exception {
        Intent intent = TestBooks.readNow(TestBooks.shelfBook("9004"));
        ServerState.option(server, "adx-on", true);
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        app.account.ProxyConfig.fetchConfigAsync(application, changed -> { });
        assertTrue(waitFor(() -> app.network.DomainProvider.isFeatureEnabled(application, "adx-on")));
        application.getSharedPreferences("pubu_user_ad_pref" + app.account.LoginManager.getInstance().userData.userId, 0).edit().putBoolean("is_user_ad_on", true).commit();
        org.robolectric.android.controller.ActivityController<EPubReaderActivity> controller = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup();
        EPubReaderActivity reader = controller.get();
        android.view.ViewGroup root = (android.view.ViewGroup) reader.webViewArea.getParent();
        // The banner holds its ad (Robolectric loads none, so it has no height).
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner.isShown() && ((android.view.ViewGroup) banner).getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        TestBooks.showChapter(reader.epubWebview);
        Intent opened = TestBooks.openOverview(reader);
        controller.pause();
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, opened).setup().get();
        StoreViews.click(overview.bottomToolbar.settingButton);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StoreViews.click(overview.bottomToolbar.currentView.findViewById(com.caldenor.library.R.id.rb_adx_close));
        overview.onBackPressed();
        controller.resume();
        assertFalse(banner.isShown());

        ServerState.option(server, "adx-on", false);
        app.account.ProxyConfig.fetchConfigAsync(application, changed -> { });
        assertTrue(waitFor(() -> !app.network.DomainProvider.isFeatureEnabled(application, "adx-on")));
    }

    /** Turns the screen; the reader keeps running and rebuilds its pages. Returns the banner of the rebuilt page area. */
    private static android.view.ViewGroup turnScreen(org.robolectric.android.controller.ActivityController<EPubReaderActivity> controller, int orientation) {
        EPubReaderActivity reader = controller.get();
        android.content.res.Configuration config = new android.content.res.Configuration(reader.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        assertTrue(reader == controller.get());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup root = (android.view.ViewGroup) reader.webViewArea.getParent();
        return (android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }
}
