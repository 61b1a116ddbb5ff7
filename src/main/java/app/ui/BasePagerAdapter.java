/*
 * Pages are kept as two parallel lists, fragment class and delay, where the same index describes
 * one page. FragmentPagerAdapter calls getItem only when no fragment carrying the page's tag
 * exists yet. Because of that, instantiateItem looks up the tag before delegating, to tell a new
 * fragment from a reused one. The invalidated flag lasts from invalidateItems or removePage until
 * the next finishUpdate.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over fragment pages. Pages are added by class; subclasses hear when a page fragment is
 * created (onItemAdded) or taken back from the fragment manager (onItemRestored), and
 * invalidateItems makes the next notifyDataSetChanged rebind every page.
 */
public abstract class BasePagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Class> pageClasses = new ArrayList<>();
    private final List<Long> pageDelays = new ArrayList<>();
    private boolean invalidated;

    public BasePagerAdapter(FragmentManager fm) {
        // With this behaviour only the current page is resumed; the other pages are held at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
    }

    /**
     * Adds a page showing a new instance of the given fragment class.
     */
    public void addUnsupported(Class fragmentClass, long delayMillis, int threshold) {
        pageClasses.add(fragmentClass);
        // The delay goes in at the same index as the class, so instantiateItem can find it by
        // position.
        pageDelays.add(delayMillis);
        notifyDataSetChanged();
    }

    protected void invalidateItems() {
        invalidated = true;
    }

    protected void removePage(int position) {
        invalidated = true;
        onItemRemoved(position);
    }

    protected void onItemAdded(Fragment item, int position, long delayMillis) {
    }

    protected void onItemRestored(Fragment item, int position, long delayMillis) {
    }

    protected void onItemRemoved(int position) {
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs an accessible no-argument constructor; any reflective failure
            // surfaces as an IllegalStateException.
            return (Fragment) pageClasses.get(position).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getCount() {
        return pageClasses.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on the next
        // notifyDataSetChanged.
        return invalidated ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Builds the same tag that FragmentPagerAdapter gives its fragments from the container id
        // and item id. Checking it before the super call shows whether super will reuse an
        // existing fragment.
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        boolean existed = fragmentManager.findFragmentByTag(tag) != null;
        Fragment item = (Fragment) super.instantiateItem(container, position);
        // Positions past the delay list get a delay of 0.
        long delayMillis = position < pageDelays.size() ? pageDelays.get(position) : 0L;
        if (existed) {
            onItemRestored(item, position, delayMillis);
        } else {
            onItemAdded(item, position, delayMillis);
        }
        return item;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        // Reset after each update, so later data-set changes keep the pages unless they are
        // invalidated again.
        invalidated = false;
    }
}
