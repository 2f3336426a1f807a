// Obfuscated name of androidx.fragment.app.FragmentStatePagerAdapter (getCount c, getPageTitle d, saveState i, getItem l), base of the app's pager adapters.
package androidx.fragment.app;

import android.os.Parcelable;

public abstract class t_2 extends FragmentStatePagerAdapter {
    @SuppressWarnings("deprecation")
    public t_2(FragmentManager fm) {
        super(fm);
    }

    /** PagerAdapter.getCount(). */
    public abstract int c();

    /** FragmentStatePagerAdapter.getItem(int). */
    public abstract Fragment l(int position);

    /** PagerAdapter.getPageTitle(int). */
    public CharSequence d(int position) {
        return super.getPageTitle(position);
    }

    /** FragmentStatePagerAdapter.saveState(). */
    public Parcelable i() {
        return super.saveState();
    }

    @Override
    public int getCount() {
        return c();
    }

    @Override
    public Fragment getItem(int position) {
        return l(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return d(position);
    }

    @Override
    public Parcelable saveState() {
        return i();
    }
}
