/*
 * Loads one cached article, parses it, and rebuilds the fragment's list of display entries, then
 * picks what to show for the reader's access level. run() decrypts the cached XML and parses its
 * body as a DOM. It walks the body's direct children and turns each one into tagged entries on the
 * fragment through addTextTag or addTagItem, using the fragment's tagName and currentContent
 * fields as scratch state. It then posts a block to the UI thread. That block reads the finished
 * tagList, builds the preview or full adapter list for the fragment's viewMode, and hands the full
 * list to an ArticleTextBuilder on its own executor.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.account.LoginManager;
import app.api.RetailApi;
import app.bookcase.EncryptedContentLoader;
import app.crop.StyledDialogBuilder;
import androidx.core.util.Pair;
import app.util.BugReportLogger;
import app.util.DialogManager;
import app.util.PermissionTool;
import app.util.PrimaryDialogClickListener;

import com.caldenor.beans.DigestArticleTagContentBean;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestBookCardBean;
import com.caldenor.network.beans.DigestBookCardProductBean;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One instance handles one load of one article, and every field except html is fixed at
 * construction. UI work is posted through runOnUiThread rather than done directly in run().
 */
public class DigestContentLoader implements Runnable {

    public final DigestContentFragment fragment;
    public final Context context;
    public final String cacheName;
    /**
     * Holds the decrypted article text once run() loads it; it stays null when loading fails.
     */
    public String html;
    public final String url;
    /**
     * Only read in viewMode 1: -1 or any positive value lets the article open, while 0 or any
     * other negative value blocks it unless editor mode is on.
     */
    public final int position;

    /**
     * Only stores its arguments; nothing is read or loaded until run() is called.
     */
    public DigestContentLoader(DigestContentFragment fragment, Context context, String cacheName, String url, int position) {
        this.fragment = fragment;
        this.context = context;
        this.cacheName = cacheName;
        this.url = url;
        this.position = position;
    }

    @Override
    public void run() {
        // The cache file is the app cache directory plus cacheName plus ".xml"; for example,
        // cacheName "a12" gives "<cacheDir>/a12.xml".
        String path = context.getCacheDir() + File.separator;
        String file_name = cacheName + ".xml";
        path += file_name;

        // The cache path, cacheName, the fragment's digest id and the url are all passed to the
        // decrypting loader; a null return counts as a failed download.
        html = EncryptedContentLoader.loadDecryptedContent(path, cacheName, fragment.getDigestId(), url);
        try {
            // Returning here leaves the fragment's lists as they were and posts nothing to the UI
            // thread.
            if (html == null) {
                BugReportLogger.logVerbose("digestContent", "Download failed");
                return;
            }

            // The read-time estimate uses the same cache directory, cacheName and url, and is
            // stored on the fragment before any parsing starts.
            DigestContentFragment.setReadMinutes(fragment, new account.DigestArticleManager().estimateReadingTime(context.getCacheDir().toString(), cacheName, url));

            // The cleaned text is stored as the fragment's cache key and then read back as hs, so
            // the parser sees the cleaned markup, not the raw decrypted text.
            fragment.setCacheKey(fragment.cleanHtml(html));

            String hs = fragment.getCacheKey();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            Document doc = null;
            InputSource is;
            // If parsing fails, the exception is only read and dropped, so doc stays null; the
            // getElementsByTagName call below then throws, and the outer catch logs the error.
            try {
                builder = factory.newDocumentBuilder();
                is = new InputSource();
                is.setCharacterStream(new StringReader(hs));
                doc = builder.parse(is);
            } catch (ParserConfigurationException e) {
                e.getMessage();
            } catch (SAXException e) {
                e.getMessage();
            } catch (IOException e) {
                e.getMessage();
            }
            // Only the first body element is used, and only its direct children drive the loop;
            // each branch reaches into deeper nodes itself.
            NodeList body = doc.getElementsByTagName("body");

            NodeList nl = body.item(0).getChildNodes();

            // The list is rebuilt from scratch with a "Head"/"H" entry at index 0; the UI block
            // later skips index 0 and adds its own head.
            fragment.setTagList(new ArrayList<>());
            fragment.setCurrentTag(new DigestArticleTagContentBean());
            fragment.getCurrentTag().setTag("Head");
            fragment.getCurrentTag().setContent("H");
            fragment.getTagList().add(fragment.getCurrentTag());
            fragment.setFirstLocation(false);
            // Each child's node name is written to fragment.tagName before dispatch, and branches
            // then overwrite it with prefixed names such as "video_src" or "block_p".
            for (int i = 0; i < nl.getLength(); i++) {
                fragment.setTagName(nl.item(i).getNodeName());
                if (fragment.getTagName().equals("img")) {
                    // The image source is taken from the element's first attribute, whatever that
                    // attribute's name is.
                    DigestContentFragment.setCurrentContent(fragment, nl.item(i).getAttributes().item(0).getNodeValue());
                    fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                } else if (fragment.getTagName().equals("video")) {
                    // Video reads the attributes of the element's first child node. Each attribute
                    // becomes its own entry named "video_" plus the attribute name, except
                    // "video_type". For example, <source src="a.mp4" type="video/mp4"> yields the
                    // single entry video_src / "a.mp4".
                    int vAttributesLen =
                            nl.item(i).getChildNodes().item(0).getAttributes().getLength();
                    if (vAttributesLen > 0) {
                        for (int j = 0; j < nl.item(i).getChildNodes().item(0).getAttributes().getLength(); j++) {
                            fragment.setTagName("video_" + nl.item(i).getChildNodes().item(0).getAttributes().item(j).getNodeName());
                            DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getAttributes().item(j).getNodeValue());
                            if (!fragment.getTagName().equals("video_type")) {
                                fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                            }
                        }
                    } else if (nl.item(i).getChildNodes().item(0).getAttributes().item(0) != null) {
                        DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getAttributes().item(0).getNodeValue());
                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                    }
                } else if (fragment.getTagName().equals("audio")) {
                    // Audio works like video, but the prefix has no underscore and no attribute is
                    // skipped; for example, src and type give "audiosrc" and "audiotype".
                    int aAttributesLen =
                            nl.item(i).getChildNodes().item(0).getAttributes().getLength();
                    if (aAttributesLen > 0) {
                        for (int j = 0; j < nl.item(i).getChildNodes().item(0).getAttributes().getLength(); j++) {
                            fragment.setTagName("audio" + nl.item(i).getChildNodes().item(0).getAttributes().item(j).getNodeName());
                            DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getAttributes().item(j).getNodeValue());
                            fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                        }
                    } else if (nl.item(i).getChildNodes().item(0).getAttributes().item(0) != null) {
                        DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getAttributes().item(0).getNodeValue());
                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                    }
                } else if (fragment.getTagName().equals("ol")) {
                    // add_num numbers only list items with one child or none, so nested items
                    // don't use a number. Three plain items yield "1.text", "2.text" and "3.text",
                    // with firstLocation forced true for the item at k == 0.
                    int add_num = 1;
                    for (int k = 0; k < nl.item(i).getChildNodes().getLength(); k++) {
                        // An item with more than one child is expanded: each child becomes an
                        // unnumbered "ul_" entry holding its own text.
                        if (nl.item(i).getChildNodes().item(k).getChildNodes().getLength() > 1) {
                            for (int l = 0; l < nl.item(i).getChildNodes().item(k).getChildNodes().getLength(); l++) {
                                fragment.setTagName("ul_" + nl.item(i).getChildNodes().item(k).getChildNodes().item(l).getNodeName());
                                DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(k).getChildNodes().item(l).getTextContent());
                                fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                            }
                        } else {

                            fragment.setTagName(nl.item(i).getChildNodes().item(k).getNodeName());
                            DigestContentFragment.setCurrentContent(fragment, String.valueOf(add_num + ".") + nl.item(i).getChildNodes().item(k).getTextContent());
                            if (k == 0) {
                                fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, true, fragment.getTagList(), null);
                            } else {
                                fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                            }
                            add_num++;
                        }
                    }
                } else if (fragment.getTagName().equals("ul")) {
                    // Each list item becomes one entry built by addTagItem. Its text is the joined
                    // text of all its children, and its tag name is "ul_" plus the last child's
                    // node name.
                    for (int j = 0; j < nl.item(i).getChildNodes().getLength(); j++) {
                        ArrayList pair = new ArrayList<>();
                        String liText = "";
                        for (int k = 0; k < nl.item(i).getChildNodes().item(j).getChildNodes().getLength(); k++) {
                            fragment.setTagName("ul_" + nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getNodeName());
                            liText += nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getTextContent();
                            // Children carrying attributes also add a (text, first attribute
                            // value) pair. For example, "See " followed by <a href="x">here</a>
                            // gives the text "See here", the pair ("here", "x") and the tag
                            // "ul_a".
                            if (nl.item(i).getChildNodes().item(j).getChildNodes().item(k).hasAttributes()) {
                                String text = nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getTextContent();
                                String link = nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getAttributes().item(0).getNodeValue();
                                pair.add(new Pair(text, link));
                            }
                        }
                        DigestContentFragment.addTagItem(fragment, fragment.getTagName(), liText, pair, fragment.isFirstLocation(), true, fragment.getTagList());
                    }
                } else if (fragment.getTagName().equals("blockquote")) {
                    int count = nl.item(i).getChildNodes().getLength();
                    // A quote with one child gives one entry marked as a first location. If that
                    // child has children of its own, only the text of its first grandchild is
                    // kept.
                    if (count == 1) {
                        if (nl.item(i).getChildNodes().item(0).hasChildNodes()) {
                            fragment.setTagName("block_" + nl.item(i).getChildNodes().item(0).getNodeName());
                            DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getChildNodes().item(0).getTextContent());
                        } else {
                            fragment.setTagName("block_" + nl.item(i).getChildNodes().item(0).getNodeName());
                            DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getTextContent());
                        }

                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, true, fragment.getTagList(), null);
                    } else {
                        // With several children, each grandchild becomes its own "block_" entry
                        // named after the grandchild. Entries under the first child are marked
                        // first-location true; the rest use the fragment's current flag.
                        for (int j = 0; j < nl.item(i).getChildNodes().getLength(); j++) {
                            for (int k = 0; k < nl.item(i).getChildNodes().item(j).getChildNodes().getLength(); k++) {
                                fragment.setTagName("block_" + nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getNodeName());
                                DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getTextContent());
                                if (j == 0) {
                                    fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, true, fragment.getTagList(), null);
                                } else {
                                    fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                                }
                            }
                        }
                    }
                } else if (fragment.getTagName().equals("aside")) {
                    int arr_count = nl.item(i).getChildNodes().getLength();
                    // With several children, each grandchild yields an entry named after its
                    // parent child. Entries under the first child are marked as a first location,
                    // and entries under the last child are renamed "aside_last_" plus the child's
                    // name.
                    if (arr_count > 1) {
                        for (int j = 0; j < nl.item(i).getChildNodes().getLength(); j++) {
                            for (int k = 0; k < nl.item(i).getChildNodes().item(j).getChildNodes().getLength(); k++) {
                                fragment.setTagName("aside_" + nl.item(i).getChildNodes().item(j).getNodeName());
                                DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(j).getChildNodes().item(k).getTextContent());
                                if (nl.item(i).getChildNodes().getLength() > 1) {
                                    if (j == 0) {
                                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, true, fragment.getTagList(), null);
                                    } else if (j == nl.item(i).getChildNodes().getLength() - 1) {
                                        fragment.setTagName("aside_last_" + nl.item(i).getChildNodes().item(j).getNodeName());
                                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                                    } else {
                                        fragment.setTagName("aside_" + nl.item(i).getChildNodes().item(j).getNodeName());
                                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                                    }
                                } else {
                                    fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                                }
                            }
                        }
                    } else {
                        // A single-child aside becomes one "aside_" entry holding that child's
                        // text, marked first-location true.
                        fragment.setTagName("aside_" + nl.item(i).getChildNodes().item(0).getNodeName());
                        DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getTextContent());
                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, true, fragment.getTagList(), null);
                    }

                } else if (fragment.getTagName().equals("footer")) {
                    // The footer content is the node value of its first child, which is its text
                    // when that child is a text node.
                    DigestContentFragment.setCurrentContent(fragment, nl.item(i).getChildNodes().item(0).getNodeValue());
                    fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                } else if (fragment.getTagName().equals("bookcard")) {
                    // The first attribute holds the card data, which the fragment's book-card
                    // logic parses into a bean listing the books.
                    DigestContentFragment.setCurrentContent(fragment, nl.item(i).getAttributes().item(0).getNodeValue());
                    DigestBookCardBean digestBookCardBean = fragment.getBookCardLogic().parseBookCard(DigestContentFragment.getCurrentContent(fragment));

                    // Comma-separated list of the card's book ids
                    StringBuilder bookIdSB = new StringBuilder();
                    // bookIdSum counts the ids appended so far, so a comma follows every id except
                    // the last; ids 7, 9 and 12 give "7,9,12", which split turns back into three
                    // strings.
                    int bookIdSum = 1;
                    for (DigestBookCardBean.DigestBookCardDetail bean : digestBookCardBean.getData()) {
                        bookIdSB.append(bean.getId());
                        if (bookIdSum != digestBookCardBean.getData().size()) {
                            bookIdSB.append(",");
                            bookIdSum++;
                        }
                    }
                    String[] bookIdArr = bookIdSB.toString().split(",");
                    // The product lookup runs inline on this thread. The result is attached to the
                    // entry only when it succeeded and has a bean; otherwise the card is still
                    // added, with null in its place.
                    Result<DigestBookCardProductBean> result = RetailApi.getInstance().getBookCardProducts(bookIdArr);
                    if (result.isSuccess() && (result.getResultBean() != null)) {
                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), result);
                    } else {
                        fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                    }
                } else if (fragment.getTagName().equals("#text")) {
                    // Bare text sitting directly in the body is logged and dropped; it never
                    // becomes an entry.
                    BugReportLogger.logToFileAsync(context, "digest", "xmk has paragraph without tag");
                } else {
                    // An element with several children becomes one entry whose content is the
                    // element's whole text, plus an ordered pair list. For example, <p>Go <a
                    // href="u">here</a> now</p> gives ("p","Go "), ("href","u"), ("p","here"),
                    // ("p"," now") with the content "Go here now".
                    if (nl.item(i).getChildNodes().getLength() > 1) {
                        ArrayList pair = new ArrayList<>();
                        for (int k = 0; k < nl.item(i).getChildNodes().getLength(); k++) {
                            if (nl.item(i).getChildNodes().item(k).hasChildNodes()) {
                                // For an element child, the name and value of its first attribute
                                // come first, then ("p", value of its first child node).
                                if (nl.item(i).getChildNodes().item(k).hasAttributes()) {
                                    String getNodeName = nl.item(i).getChildNodes().item(k).getAttributes().item(0).getNodeName();
                                    String getNodeValue = nl.item(i).getChildNodes().item(k).getAttributes().item(0).getNodeValue();
                                    pair.add(new Pair(getNodeName, getNodeValue));
                                }

                                if (nl.item(i).getChildNodes().item(k).hasChildNodes()) {
                                    String nodeValue = nl.item(i).getChildNodes().item(k).getChildNodes().item(0).getNodeValue();
                                    pair.add(new Pair("p", nodeValue));
                                }
                            } else {
                                String pText = nl.item(i).getChildNodes().item(k).getNodeValue();
                                pair.add(new Pair("p", pText));
                            }
                        }
                        fragment.addTextTag(fragment.getTagName(), nl.item(i).getTextContent(), pair, fragment.isFirstLocation(), fragment.getTagList(), null);
                    } else {
                        if (nl.item(i).getChildNodes().getLength() != 0) {
                            // A single child with attributes always produces an "href" pair,
                            // whatever the attribute is actually called, followed by a "p" pair
                            // holding its first child's value.
                            if (nl.item(i).getChildNodes().item(0).hasAttributes()) {
                                ArrayList pair = new ArrayList<>();
                                String nodeValue = nl.item(i).getChildNodes().item(0).getAttributes().item(0).getNodeValue();
                                pair.add(new Pair("href", nodeValue));

                                if (nl.item(i).getChildNodes().item(0).hasChildNodes()) {
                                    nodeValue = nl.item(i).getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
                                    pair.add(new Pair("p", nodeValue));
                                }
                                DigestContentFragment.setCurrentContent(fragment, nl.item(i).getTextContent());
                                fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), pair, fragment.isFirstLocation(), fragment.getTagList(), null);
                            } else {
                                DigestContentFragment.setCurrentContent(fragment, nl.item(i).getTextContent());
                                fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                            }
                        } else {
                            // An element with no children still gets an entry; its content is the
                            // DOM text content of the empty element.
                            DigestContentFragment.setCurrentContent(fragment, nl.item(i).getTextContent());
                            fragment.addTextTag(fragment.getTagName(), DigestContentFragment.getCurrentContent(fragment), null, fragment.isFirstLocation(), fragment.getTagList(), null);
                        }
                    }
                }
            }

            // The fragment's stored locations, if there are any, are appended after all body
            // entries.
            if (DigestContentFragment.getLocations(fragment) != null && DigestContentFragment.getLocations(fragment).length > 0) {
                DigestContentFragment.addLocationItems(fragment, DigestContentFragment.getLocations(fragment));
            }

            // With no attached activity the tag list is already built, but no adapter, dialog,
            // broadcast or text-building task runs.
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                // When ads are enabled for the account, one shared "adx" bean is put at index 1,
                // replacing one already there or else inserted. It is then put at the
                // second-to-last slot if that slot is already "adx", or else appended. For
                // example, [Head, p, p, hide] becomes [Head, adx, p, p, hide] and then [Head, adx,
                // p, p, hide, adx].
                public final void insertAdxBeans(Context ct, String account, ArrayList<DigestArticleTagContentBean> tags) {
                    if (fragment.htmlParser.isAdOn(ct, account)) {
                        DigestArticleTagContentBean first = new DigestArticleTagContentBean();
                        first.setTag("adx");
                        if (tags.size() >= 2 && tags.get(1).getTag() != null &&
                                tags.get(1).getTag().equals("adx")) {
                            tags.set(1, first);
                        } else {
                            tags.add(1, first);
                        }
                        if (tags.size() >= 2 && tags.get(tags.size() - 2).getTag() != null &&
                                tags.get(tags.size() - 2).getTag().equals("adx")) {
                            tags.set(tags.size() - 2, first);
                        } else {
                            tags.add(first);
                        }
                    }
                }

                @Override
                public void run() {

                    // This "hide" entry with empty content is appended to the preview lists in
                    // modes 2 and 3 when retryCount is 5 or less.
                    DigestArticleTagContentBean spaces = new DigestArticleTagContentBean();
                    spaces.setTag("hide");
                    spaces.setContent("");
                    fragment.tagContents = new ArrayList<>();
                    // Remember the last tag index reached while the preview text is still under 801 chars;
                    // media tags count as 100 characters each
                    String fragmentContent = "";
                    // Starting past the head, content is added while the running preview is under
                    // 801 characters, and each media entry counts as 100 stars. The check happens
                    // before adding, so entries of 300, img and 500 characters all fit (300, then
                    // 400, then 900), and totalDuration becomes 3.
                    for (int t = 1; t < fragment.tagList.size(); t++) {
                        String tag = fragment.tagList.get(t).getTag();
                        if (fragmentContent.length() < 801) {
                            if (tag.equals("video") || tag.equals("audio") || tag.equals("img")) {
                                String stars = "";
                                for (int i = 0; i < 100; i++) {
                                    stars = stars + "*";
                                }
                                fragmentContent += stars;
                            } else {
                                fragmentContent += fragment.tagList.get(t).getContent();
                            }
                            fragment.totalDuration = t;
                        }
                    }

                    // The preview list is a fresh head plus tagList entries 1 through
                    // totalDuration; j > 0 keeps the old head out, and the size check guards
                    // against indexes past the end.
                    ArrayList<DigestArticleTagContentBean> temp = new ArrayList<>();
                    DigestArticleTagContentBean head = new DigestArticleTagContentBean();
                    head.setTag("Head");
                    head.setContent("H");
                    temp.add(head);
                    for (int j = 0; j < fragment.totalDuration + 1; j++) {
                        if (fragment.tagList.size() > j && j > 0) {
                            temp.add(fragment.tagList.get(j));
                        }
                    }
                    fragment.tagContents = temp;

                    fragment.translatedContents = new ArrayList<>();
                    ArrayList<DigestArticleTagContentBean> trialTags = new ArrayList<>();
                    // The trial list holds at most the first three entries of tagList, including
                    // its head.
                    for (int j = 0; j < 3 && j < fragment.tagList.size(); j++) {
                        trialTags.add(fragment.tagList.get(j));
                    }
                    fragment.translatedContents = trialTags;
                    fragment.nestedScrollEnabled = false;
                    // Modes 2 and 3 only apply while channel "1" is not expired. If it has
                    // expired, control falls to the mode 1 test, so these modes set no adapter and
                    // show no dialog.
                    if (!PermissionTool.isChannelExpired("1") && fragment.viewMode == 3) {
                        fragment.updateParagraphRecord(fragment.account + "_noAuth", cacheName);
                        // With retryCount at 5 or less, the reader sees the 801-character preview.
                        // Above 5, only the trial list shows: the list is dimmed to 5% opacity,
                        // the price bar appears and the toolbar is hidden.
                        if (fragment.retryCount <= 5) {
                            fragment.tagContents.add(spaces);
                            fragment.setupAdapter(fragment.tagContents, cacheName);
                        } else {
                            fragment.nestedScrollEnabled = true;
                            fragment.setupAdapter(fragment.translatedContents, cacheName);
                            fragment.digestContentLayout.setVisibility(View.VISIBLE);
                            fragment.sleepHalfSecond();
                            // The price line is the formatted subscriber price, a space, then the
                            // formatted external price.
                            fragment.priceTextView.setText(
                                    String.format(context.getString(R.string.txt_subscriber_price_6), fragment.subscriberPrice)
                                            + " " + String.format(fragment.getString(R.string.gt_external_price), fragment.externalPrice));
                            fragment.bottomBarLayout.setVisibility(View.VISIBLE);
                            fragment.toolbarLayout.setVisibility(View.GONE);
                            fragment.contentRecyclerView.setAlpha(0.05f);
                        }
                    } else if (!PermissionTool.isChannelExpired("1") && fragment.viewMode == 2) {
                        // This is the same as mode 3, except the record key ends in "_partialAuth"
                        // and, when an account is logged in, ads are inserted into the preview
                        // list.
                        fragment.updateParagraphRecord(fragment.account + "_partialAuth", cacheName);
                        if (fragment.retryCount <= 5) {
                            fragment.tagContents.add(spaces);
                            if (LoginManager.getInstance().accountInfo != null)
                                insertAdxBeans(context, LoginManager.getInstance().accountInfo.accountId, fragment.tagContents);

                            fragment.setupAdapter(fragment.tagContents, cacheName);
                        } else {
                            fragment.nestedScrollEnabled = true;
                            fragment.setupAdapter(fragment.translatedContents, cacheName);
                            fragment.digestContentLayout.setVisibility(View.VISIBLE);
                            fragment.sleepHalfSecond();
                            fragment.priceTextView.setText(
                                    String.format(context.getString(R.string.txt_subscriber_price_6), fragment.subscriberPrice)
                                            + " " + String.format(fragment.getString(R.string.gt_external_price), fragment.externalPrice));
                            fragment.bottomBarLayout.setVisibility(View.VISIBLE);
                            fragment.toolbarLayout.setVisibility(View.GONE);
                            fragment.contentRecyclerView.setAlpha(0.05f);
                            fragment.hintTextView.setVisibility(View.GONE);
                        }
                    } else if (fragment.viewMode == 1) { // full access
                        // readable is 0 when position is 0 or negative other than -1, and 1
                        // otherwise; for example, -1 gives 1, 0 gives 0, -3 gives 0 and 5 gives 1.
                        int readable = position != -1 && position <= 0 ? 0 : 1;
                        if (fragment.isEditorMode || readable != 0) {

                            // In full access, ads go into tagList itself, so the list later passed
                            // to ArticleTextBuilder contains them as well.
                            if (LoginManager.getInstance().accountInfo != null)
                                insertAdxBeans(context, LoginManager.getInstance().accountInfo.accountId, fragment.tagList);

                            fragment.digestContentLayout.setVisibility(View.GONE);
                            fragment.contentRecyclerView.setAlpha(1.0f);
                            fragment.bottomBarLayout.setVisibility(View.VISIBLE);
                            fragment.toolbarLayout.setVisibility(View.VISIBLE);
                            fragment.setupAdapter(fragment.tagList, cacheName);
                        } else {
                            fragment.hintTextView.setVisibility(View.GONE);

                            // When reading is blocked, a non-cancelable dialog offers a single OK
                            // action wired through PrimaryDialogClickListener to a
                            // BackButtonListener for this fragment.
                            DialogManager dialogManager = DialogManager.getInstance();
                            String title = fragment.getString(R.string.UnableToRead);
                            String message = fragment.getString(R.string.ArticleTemporaryUnavailable);
                            String positive = fragment.getString(com.caldenor.apt.priviren.R.string.OK);
                            BackButtonListener retryListener = new BackButtonListener(fragment);
                            if (context != null) {
                                dialogManager.context = context;
                                StyledDialogBuilder dialogBuilder = new StyledDialogBuilder(context);
                                dialogBuilder.setDialogTitle(title);
                                dialogBuilder.setDialogMessage(message);
                                dialogBuilder.setCancelable(false);
                                if (positive != null) {
                                    dialogBuilder.setPositiveAction(positive, new PrimaryDialogClickListener(dialogManager, retryListener));
                                }
                                try {
                                    AlertDialog shown = dialogManager.dialog;
                                    // The dialog is shared through the DialogManager singleton, so
                                    // a new one is created and shown only when none is currently
                                    // showing; any exception from showing it is printed and
                                    // ignored.
                                    if (shown == null || !shown.isShowing()) {
                                        (dialogManager.dialog = dialogBuilder.create()).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                    // The "digest_share_tooltip" broadcast is sent after every view-mode branch,
                    // including the blocked-reading dialog.
                    Intent i = new Intent();
                    i.setAction("digest_share_tooltip");
                    context.sendBroadcast(i);

                    ArrayList<DigestArticleTagContentBean> tags = fragment.tagList;
                    // Each load creates its own single-thread executor. Calling shutdown right
                    // after submit lets the submitted builder finish while refusing any further
                    // tasks.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(new ArticleTextBuilder(DigestContentLoader.this, tags));
                    executor.shutdown();
                }

            });
        } catch (Exception e) {
            // This catch covers only work done on the loading thread. Exceptions thrown later
            // inside the posted UI block happen on the UI thread and are not logged here.
            BugReportLogger.logToFileAsync(context, "user", "startDownloadFileTask " + e.toString());
            e.printStackTrace();
        }
    }
}
