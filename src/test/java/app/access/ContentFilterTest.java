/*
 * Exercises ContentFilter's static checks against its built-in lists and the "parentControlId"
 * value in the "setting" preferences. isAllowed and isParentControlled read that stored value, so
 * writing it part-way through a test changes their answers. isBlocked, isRestricted and isHidden
 * take only strings, while applyWindowFlags also sets or clears FLAG_SECURE on the activity's
 * window and returns a pair of flags.
 */
package app.access;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that decide which titles are refused, parent-controlled or shown without screenshots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentFilterTest {

    @Test
    public void parentControlUsesDefaultListUntilTheSettingIsStored() {
        // The application context gives the same "setting" preferences file that ContentFilter
        // reads, so the commits below reach it.
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored yet, a default list refuses 289 and 407 and lets 290 through.
        assertFalse(ContentFilter.isAllowed(context, "289"));
        assertFalse(ContentFilter.isAllowed(context, "407"));
        assertTrue(ContentFilter.isAllowed(context, "290"));
        assertFalse(ContentFilter.isParentControlled(context, ""));
        // commit rather than apply, so the value is written before the next assertion reads it.
        context.getSharedPreferences("setting", 0).edit().putString("parentControlId", "290, 291").commit();
        assertTrue(ContentFilter.isParentControlled(context, "290"));
        // Only the first entry of "290, 291" matches here; 291, which follows a comma and a space,
        // is not reported as parent-controlled.
        assertFalse(ContentFilter.isParentControlled(context, "291"));
        // Once a value is stored, the default list no longer decides, so 289 is allowed.
        assertTrue(ContentFilter.isAllowed(context, "289"));
        // Storing an empty value brings the default list back, which refuses 407 again.
        context.getSharedPreferences("setting", 0).edit().putString("parentControlId", "").commit();
        assertFalse(ContentFilter.isParentControlled(context, "290"));
        assertFalse(ContentFilter.isAllowed(context, "407"));
    }

    @Test
    public void blockedAndRestrictedLists() {
        assertTrue(ContentFilter.isBlocked("339761"));
        assertTrue(ContentFilter.isBlocked("Alex Sample"));
        // A leading zero makes no match, so blocked ids are compared as text rather than as
        // numbers.
        assertFalse(ContentFilter.isBlocked("0339761"));
        assertFalse(ContentFilter.isBlocked("289"));
        assertTrue(ContentFilter.isRestricted("289"));
        // A null id is answered false rather than throwing.
        assertFalse(ContentFilter.isRestricted(null));
    }

    @Test
    public void exemptionWinsOverSensitivity() {
        // isHidden is true when the first argument is blocked, or when the third argument alone is
        // given as 1023.
        assertTrue(ContentFilter.isHidden("339761", null, null));
        assertTrue(ContentFilter.isHidden(null, null, "1023"));
        assertFalse(ContentFilter.isHidden(null, null, null));
        // An exempt second argument wins even though the first argument, 339761, is blocked on its
        // own.
        assertFalse(ContentFilter.isHidden("339761", "VRBangers", null));
        assertFalse(ContentFilter.isHidden("3608237", "Alex Sample", null));
    }

    @Test
    public void sensitiveTitlesTurnScreenshotsOffUnlessExempt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first element of the returned pair is TRUE for a blocked title, and the window gains
        // FLAG_SECURE.
        assertEquals(Boolean.TRUE, ContentFilter.applyWindowFlags(activity, "339761", null, null).first);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // The call with id 1 leaves the flag set from the previous call in place.
        ContentFilter.applyWindowFlags(activity, "1", null, null);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // With the exemption given in lower case, the second element is TRUE and FLAG_SECURE is
        // cleared from the window.
        assertEquals(Boolean.TRUE, ContentFilter.applyWindowFlags(activity, "339761", "vrbangers", null).second);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
