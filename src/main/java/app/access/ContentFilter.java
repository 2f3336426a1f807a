/*
 * Decides whether content is allowed, blocked, hidden or screen-protected. It matches a content
 * id, author id, author name or title against fixed static tables, and against a comma-separated
 * list kept in shared preferences. isBlocked, isRestricted and isSensitive test only the fixed
 * tables, while isParentControlled and isAllowed read the stored list instead. isHidden and
 * applyWindowFlags combine isSensitive with isExempt, so an exempt author id or name overrides a
 * sensitive match. All members are static and nothing here writes to the tables, so calls share no
 * changing state and can come in any order.
 */
package app.access;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.WindowManager;

public class ContentFilter {

    /**
     * Ids are compared as decimal strings: each entry goes through String.valueOf before equals,
     * so input must have no leading zeros or spaces. For example, "0339761" does not match 339761.
     */
    public static final int[] blockedIds = {
            339761, 3204426, 3235610, 2962307, 3087899, 3244610, 3244611, 3227689, 3049963,
            3255734, 3246435, 3087945, 64186, 140780, 2912497, 2694286, 198703, 11407, 3441473,
            3441495, 3441514, 3441509, 3418300, 3519200, 3458126, 3220407, 3207240, 2895269,
            3494647, 3513958, 120626, 3502456, 3503149, 3443382, 3498948, 3254382, 3427407,
            3213319, 3211740, 3125906, 3523289, 3338924, 472223, 3558654, 3539583, 3477231,
            3550900, 3555208, 3542810, 3540092, 3499723, 3558654, 3247935, 3572989,
            3571593, 3555881, 3576369, 2068722, 3580515, 3580740, 3581957, 3344401, 3206681, 3596271,
            3606465, 3608892, 3608795, 3325746, 211872, 3626175, 3625847, 12464, 171822, 3628785,
            3634908, 3640761, 3642561, 3653272, 3653914, 3653923, 3618628, 3655699, 3073082, 3504962,
            3663001, 3657954, 3672240, 3701821, 3610859, 3712536, 3710750, 3723299, 3727962, 3728927,
            3736985, 3741066, 3645650, 3585372, 3678271, 3508892, 3703078, 260777, 3333888, 942179,
            329436, 1990285, 2104697, 3744433, 3741946, 3745396, 3763565, 3497812, 3768879, 302460,
            3629260, 3770124, 3785781, 3752138, 3626077, 3794559, 3796868, 3758647, 3802347, 3796328,
            3806160, 3801614, 3702013, 3795707, 3821630, 3822150, 2892112, 3807358, 229130, 3825722,
            3579627, 3626699, 3834512, 3594920, 3836280, 3839488, 2984165

    };
    /**
     * Names are matched with exact, case-sensitive equals in isBlocked, isRestricted and
     * isSensitive. Unlike exemptNames, no lowercasing is applied to the input.
     */
    public static final String[] blockedNames = {
            "\u5a01\u767b\u6587\u5275",
            "\u6cf0\u5317\u6587\u5275",
            "kora\u9177\u5566",
            "\u7fd4\u7537\u512a",
            "\u6cf0\u6f3e\u6587\u5316",
            "\u54c8\u5fb7\u6587\u5316",
            "\u96d9\u5b50\u6587\u5316",
            "\u6208\u65af\u6587\u5316",
            "\u90a3\u84cb",
            "\u95b1\u7537\u6587\u5316",
            "\u9bae\u6d3b\u8a8c",
            "ART\u4e9e\u7279\u6587\u5316",
            "\u8cea\u7537\u5e6b",
            "\u5289\u5b50\u6674",
            "Alex Sample",
            "\u738b\u5c0f\u660e",
            "\u666e\u6d1b\u9054\u5eb7",
            "Good Guy\u71b1\u611b",
            "\u4e9e\u7576\u6587\u5275",
            "\u55e8Mr.H",
            "\u4eba\u826f\u571f\u5140",
            "\u6cf0\u967d",
            "\u4e9e\u5347",
            "ADDICT E'Zine",
            "tuxedothailand",
            "G-Boy",
            "MYTH MEN",
            "magazinebytey",
            "ONGNEED",
            "BEARMEN MAGAZINE",
            "\u674e\u5927\u83ef",
            "Aman Photobook",
            "AJOO GROUP",
            "Taylor Q",
            "Adam_Photobook",
            "Casey Example",
            "Faithmag",
            "Absolute Men",
            "iammagazine",
            "SEXTEBOOK",
            "\u84b2\u7f8e\u6587\u5316",
            "\u767e\u7537\u8a8c~",
            "Mu Shu",
            "Apollomagazine",
            "NEXTMEN",
            "Buddy Magazine",
            "Brothers Mag",
            "alongtimebook",
            "awesomemenbkk",
            "BANG! MAGAZINE",
            "\u627c\u7537",
            "Apollomagazine",
            "G-BOT",
            "ONYX",
            "KADO\u82b1\u9053",
            "Dash Magazine",
            "\u96f7\u795e\u4e00\u865f",
            "DNABlue \u85cd\u651d\u9ad4",
            "\u72c2\u6b61",
            "RAW Photo Book",
            "Fetish_Magazine",
            "\u7537\u4f8d",
            "\u91c7\u5be6",
            "Riziist & aWake",
            "TERA\u51fa\u7248",
            "LabourBKK",
            "\u98db\u6a5f\u676f\u76f2\u6e2c",
            "DanDash",
            "Mshooter-CUM",
            "XXDanieL STUDIO",
            "\u60c5\u9047",
            "Repick magazine",
            "DU Dek",
            "\u97e9\u585e",
            "Strongman\u58ef\u5f37\u651d\u5f71\u5beb\u771f",
            "Adult magazine",
            "MshooterV",
            "\u4e9e\u5347 magazine",
            "\u864e\u651d\u7121\u754c",
            "\u661f\u6d32\u5a1b\u6a02",
            "\u800d\u5e25",
            "AVENUE MAG",
            "Tai phoon",
            "Morgan Roe",
            "G-POP",
            "\u677e\u9f20\u611b\u6817\u5b50",
            "baobaoteam",
            "Yilo",
            "Urman Team",
            "\u7af9\u66f8\u623f",
            "wakeupmagazine",
            "J-YAU \u904a",
            "\u53cc\u751f\u8996\u89ba",
            "\u5468\u5bb6\u8c6a",
            "\u6770 \u514b",
            "RICH BOOK",
            "\u99ac\u4fee Macho",
            "\u8277\u60c5-XROMANCE",
            "\u5f18\u65b9\u5be6\u696d\u793e",
            "\u5e03\u840a\u65af\u7279",
            "Mu Chum",
            "HIGH010",
            "\u9673\u5c0f\u7f8e",
            "ELEMENT Magazine",
            "\u7fd4\u6c23",
            "Jamie Doe",
            "\u6960\u5583\u651d\u5f71\u5ba4",
            "RileyK",
            "DICK19",
            "SAMPLEPHOTO\u651d\u60c5",
            "\u62c9\u6263\u65af",
            "\u5f35\u5fd7\u5f37",
            "\u62c9\u62c9\u96c4",
            "gayliangliang",
            "\u62c9\u91cc",
            "sam.example",
            "luxephotobook",
            "\u7d0d\u7c73\u6bd4\u4e9e",
            "STONMAGAZINE",
            "tarosohon",
            "Like boys",
            "HazzBand Channel",
            "XTERcomic",
            "MangmoomCulture",
            "Banana62",
            "GD boy",
            "\u611b\u7c73\u7c92\u51fa\u7248\u6709\u9650\u516c\u53f8",
            "thebookteam2562",
            "Qanatomy Team",
            "Gesture Magazine",
            "Drew Tester",
            "MagnitudeMag",
            "\u5065\u8b58\u651d\u5f71",
            "\u9b54\u93e1",
            "photoauthor.example",
            "HOLIDAYS boy",
            "Men's Rush.TV",
            "\u7537\u5b50\u5716\u9451",
            "\u4e0a\u766e",
            "Jesse Roe",
            "Bk Boyy Story",
            "GD boy",
            "\u611b\u7c73\u7c92\u51fa\u7248\u6709\u9650\u516c\u53f8"
    };
    /**
     * Kept as strings so they compare directly. isRestricted matches them against an id, but
     * isSensitive matches them against the title argument. The same values make up the default
     * list in isParentControlled.
     */
    public static final String[] restrictedIds = {
            "289", "291", "292", "293", "294", "387", "389", "390", "391",
            "392", "395", "399", "400", "401", "402", "441", "442", "444",
            "445", "1011", "1020", "1022", "1023"
    };
    /**
     * An author id listed here overrides any sensitive match in isHidden and applyWindowFlags.
     */
    public static final int[] exemptIds = {
            3608237
    };
    /**
     * Entries must be all lowercase for mixed-case input to match, because isExempt also compares
     * the input's lowercased form.
     */
    public static final String[] exemptNames = {
            "vrbangers"
    };

    /**
     * Returns false when the id is in the stored parental-control list or equals "407", and true
     * otherwise. The fixed blocked tables are not consulted here. bookId must be non-null, since
     * equals is called on it.
     */
    public static boolean isAllowed(Context context, String bookId) {
        if (isParentControlled(context, bookId))
            return false;
        if (bookId.equals("407"))
            return false;
        return true;
    }

    /**
     * Checks blockedIds first, then blockedNames, and returns at the first exact match. bookId
     * must be non-null, since equals is called on it.
     */
    public static boolean isBlocked(String bookId) {
        for (int id : blockedIds) {
            if (bookId.equals(String.valueOf(id)))
                return true;
        }
        for (String name : blockedNames) {
            if (bookId.equals(name))
                return true;
        }
        return false;
    }

    /**
     * Runs the same two lookups as isBlocked plus restrictedIds, so every id that isBlocked
     * accepts is also restricted. A null id returns false instead of throwing.
     */
    public static boolean isRestricted(String bookId) {
        if (bookId == null)
            return false;
        for (int id : blockedIds) {
            if (bookId.equals(String.valueOf(id)))
                return true;
        }
        for (String name : blockedNames) {
            if (bookId.equals(name))
                return true;
        }
        for (String id : restrictedIds) {
            if (bookId.equals(id))
                return true;
        }
        return false;
    }

    public static boolean isParentControlled(Context context, String bookId) {
        // The preference is read on every call, so a newly saved list takes effect on the next
        // check.
        SharedPreferences messages = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Used when the key was never stored, and it mirrors restrictedIds. Storing an empty
        // string turns the check off, because the empty case returns false before anything is
        // split.
        String default_ = "289,291,292,293,294,387,389,390,391,392,395,399,400,401,402," +
                "441,442,444,445,1011,1020,1022,1023";
        if (!messages.getString("parentControlId", default_).equals("")) {
            // An empty bookId never matches. This also stops it from matching the empty item that
            // a doubled comma such as "289,,291" leaves after split.
            if (!bookId.isEmpty()) {
                // Items are compared exactly as stored. A list saved as "289, 291" yields " 291",
                // which does not match "291".
                String[] id = messages.getString("parentControlId", default_).split(",");
                for (String s : id)
                    if (bookId.equals(s)) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * True only when some table marks the content sensitive and neither the author id nor the name
     * is exempt. For example, title "289" with author id 3608237 returns false.
     */
    public static boolean isHidden(String authorID, String author, String title) {
        boolean sensitive = isSensitive(authorID, author, title);
        boolean exempt = isExempt(authorID, author);
        return sensitive && !exempt;
    }

    /**
     * Each argument has its own table: title against restrictedIds, id against blockedIds, and
     * name against blockedNames. A null argument skips its test, and any single match makes the
     * result true.
     */
    public static boolean isSensitive(String id, String name, String title) {
        boolean isRestrictedID = false;
        if (title != null) {
            for (String i : restrictedIds) {
                if (title.equals(String.valueOf(i))) {
                    isRestrictedID = true;
                    break;
                }
            }
        }
        boolean isBlockedID = false;
        if (id != null) {
            for (int i : blockedIds) {
                if (id.equals(String.valueOf(i))) {
                    isBlockedID = true;
                }
            }
        }
        boolean isBlockedName = false;
        if (name != null) {
            for (String n : blockedNames) {
                if (name.equals(String.valueOf(n))) {
                    isBlockedName = true;
                    break;
                }
            }
        }
        return isRestrictedID || isBlockedID || isBlockedName;
    }

    /**
     * A matching exempt id or a matching exempt name is enough; a null argument skips its test.
     */
    public static boolean isExempt(String id, String name) {
        boolean isExemptID = false;
        if (id != null) {
            for (int i : exemptIds) {
                if (id.equals(String.valueOf(i))) {
                    isExemptID = true;
                    break;
                }
            }
        }
        boolean isExemptName = false;
        if (name != null) {
            for (String n : exemptNames) {
                // The second test lowercases with the default locale, so "ABC" becomes "abc" and
                // can match an all-lowercase entry.
                if (name.equals(n) || name.toLowerCase().equals(n)) {
                    isExemptName = true;
                    break;
                }
            }
        }
        return isExemptID || isExemptName;
    }

    /**
     * Sets FLAG_SECURE for sensitive content, then clears it for an exempt author, so exemption
     * wins because the clear runs second. A call that is neither sensitive nor exempt leaves the
     * window's current flag unchanged. Returns the pair (sensitive, exempt) so the caller can
     * reuse both results.
     */
    public static Pair<Boolean, Boolean> applyWindowFlags(final Activity activity, String id, String name, final String title) {
        final boolean sensitive = isSensitive(id, name, title);
        if (sensitive) {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        boolean exempt = isExempt(id, name);
        if (exempt) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return new Pair<>(sensitive, exempt);
    }
}
