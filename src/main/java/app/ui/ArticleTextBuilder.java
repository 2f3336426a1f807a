/*
 * Builds the text of one digest article for the owning fragment and measures its length, run as a
 * Runnable. It writes a header under key "0" into owner.fragment.paragraphMap. For tag positions
 * from 1 on, it writes an empty string for media and layout tags, or the cleaned paragraph text.
 * The owner's linkHandler serves as scratch storage while each paragraph's punctuation is
 * rewritten, so its replaced content ends up holding the last text paragraph processed.
 */
package app.ui;

import com.caldenor.beans.DigestArticleTagContentBean;

import app.util.BugReportLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fills owner.fragment.paragraphMap with a header plus one entry per tag, then stores the total
 * character count in totalDuration.
 */
public class ArticleTextBuilder implements Runnable {
    public final DigestContentLoader owner;
    /**
     * Raw list whose elements are treated as DigestArticleTagContentBean through an unchecked
     * cast.
     */
    public final ArrayList tags;

    public ArticleTextBuilder(DigestContentLoader loader, ArrayList tags) {
        this.owner = loader;
        this.tags = tags;
    }

    @Override
    public void run() {
        // A new LinkedHashMap replaces the old one on each run, and its insertion order is the
        // order in which the values are joined below.
        owner.fragment.paragraphMap = new LinkedHashMap<>();
        if (null != owner.fragment.articleResult && owner.fragment.articleResult.getResultBean() != null) {
            // The start time is passed as a number, which SimpleDateFormat.format treats as
            // milliseconds since the epoch and prints as yyyy/MM/dd in the default time zone.
            double d = owner.fragment.articleResult.getResultBean().getStartTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String date = simpleDateFormat.format(d);
            // The six parts are joined with no separator, and the header is added only when
            // articleResult and its result bean both exist.
            String title1 =  owner.fragment.articleResult.getResultBean().getCategoryName()
                    + owner.fragment.articleResult.getResultBean().getTitle()
                    + owner.fragment.articleResult.getResultBean().getAuthor()
                    + date + owner.fragment.articleResult.getResultBean().getProductName()
                    +  owner.fragment.articleResult.getResultBean().getPublisher();

            owner.fragment.paragraphMap.put(String.valueOf(0), title1);
        }
        ArrayList<DigestArticleTagContentBean> articleTagsContents = tags;
        // With no tags, the method logs and returns before totalDuration is set, leaving only the
        // header in contentMap.
        if (null == articleTagsContents ||
                !(articleTagsContents.clone() instanceof ArrayList<?>)) {
            BugReportLogger.logToFileAsync(owner.context, "user", "articleTagsContents null " + (articleTagsContents == null));
            {return;}
        }
        // Iteration runs over a shallow copy of the list.
        ArrayList<DigestArticleTagContentBean> articleTagsContents_temp = (ArrayList<DigestArticleTagContentBean>) articleTagsContents.clone();
        {
            // Starts at 1, so tag index 0 never gets an entry and key "0" holds the header
            // instead.
            for (int i = 1; i < articleTagsContents_temp.size(); i++) {
                String tag = articleTagsContents_temp.get(i).getTag();
                if (tag.equals("img") || tag.startsWith("video") || tag.startsWith("audio") ||
                        tag.equals("caption") || tag.equals("Head") || tag.equals("location")
                        || tag.equals("adx")|| tag.equals("last_item")) {
                    // Non-text tags still get a key, so every index from 1 appears in the map.
                    owner.fragment.paragraphMap.put(String.valueOf(i), ""); // 文字內容: 空
                } else {

                    // Each rewrite below goes through linkHandler's replaced content; for "Hi!
                    // How?" the steps give "Hi, How?", then "Hi,How?" once spaces are removed,
                    // then "Hi,How,".
                    owner.fragment.linkHandler.setReplacedContent(articleTagsContents_temp.get(i).getContent());

                    //特殊符號  ===替換內容
                    if (owner.fragment.linkHandler.getReplacedContent().contains("\u3002")) {
                        owner.fragment.linkHandler.setReplacedContent(owner.fragment.linkHandler.getReplacedContent().replace("\u3002", ","));
                    }

                    if (owner.fragment.linkHandler.getReplacedContent().contains("\uff01")) {
                        owner.fragment.linkHandler.setReplacedContent(owner.fragment.linkHandler.getReplacedContent().replace("\uff01", ","));
                    }
                    if (owner.fragment.linkHandler.getReplacedContent().contains("!")) {
                        owner.fragment.linkHandler.setReplacedContent(owner.fragment.linkHandler.getReplacedContent().replace("!", ","));
                    }


                    if (owner.fragment.linkHandler.getReplacedContent().contains(" ")) {
                        /**
                         * 將" " 更換成""
                         */
                        owner.fragment.linkHandler.setReplacedContent(owner.fragment.linkHandler.getReplacedContent().replace(" ", ""));
                    }
                    if (owner.fragment.linkHandler.getReplacedContent().contains("\uff1f")) {
                        owner.fragment.linkHandler.setReplacedContent(owner.fragment.linkHandler.getReplacedContent().replace("\uff1f", ","));
                    }
                    if (owner.fragment.linkHandler.getReplacedContent().contains("?")) {
                        owner.fragment.linkHandler.setReplacedContent(owner.fragment.linkHandler.getReplacedContent().replace("?", ","));
                    }
                    owner.fragment.paragraphMap.put(String.valueOf(i), owner.fragment.linkHandler.getReplacedContent()); // 文字內容
                }
            }
        }

        // Joins the values in map order; String.valueOf turns a null value into "null", which the
        // replace below removes along with any literal "null" in the text.
        Iterator<Map.Entry<String, String>> it = owner.fragment.paragraphMap.entrySet().iterator();
        ArrayList<String> strlist = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, String> en = it.next();
            String value = String.valueOf(en.getValue());
            strlist.add(value);
        }
        String allstr = "";
        for (int i = 0; i < strlist.size(); i++) {
            allstr += strlist.get(i);
        }
        allstr =  allstr.replace("null", "");
        // totalDuration is a character count: a header "AB", an empty media entry and "c,d" give
        // "ABc,d" and 5.
        owner.fragment.totalDuration = allstr.length();
    }
}
