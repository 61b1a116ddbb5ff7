/*
 * Holds a view pager's pages as fragment class, id and title, in two lists. addPage and removePage
 * edit the working list; commitPages copies it into the list the adapter reads, then tells the
 * pager the data changed. The adapter creates each page's fragment by reflection and reports every
 * position as changed, so the pager rebuilds its pages on each commit. The current index is kept
 * here, applied to the pager once it is attached, and updated from page selections when this
 * object is registered as the pager's listener.
 */
package helpers;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a screen's view pager: fragments of the given classes, each with a stable id and a
 * title. Pages added or removed show once commitPages() is called. Follows the selected page.
 */
public class PagerHost implements ViewPager.OnPageChangeListener {

    private static final class Page {
        final Class<? extends Fragment> fragmentClass;
        final long id;
        final CharSequence title;

        Page(Class<? extends Fragment> fragmentClass, long id, CharSequence title) {
            this.fragmentClass = fragmentClass;
            this.id = id;
            this.title = title;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    /**
     * The adapter's snapshot; the pager sees only this list, so edits to pages stay invisible
     * until commitPages.
     */
    private final List<Page> committed = new ArrayList<>();
    private final Adapter adapter;
    private ViewPager viewPager;
    /**
     * Stored even before a pager is attached, so attach can apply it.
     */
    private int currentPage;

    public PagerHost(FragmentManager fragmentManager) {
        this.adapter = new Adapter(fragmentManager);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void attach(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setCurrentItem(currentPage, false);
    }

    public void addPage(Class<? extends Fragment> fragmentClass, long id, CharSequence title) {
        pages.add(new Page(fragmentClass, id, title));
    }

    /**
     * Removes the page with this id (the id it was added with).
     */
    public void removePage(long id) {
        // Only the first page with a matching id is removed; an unknown id changes nothing.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).id == id) {
                pages.remove(i);
                return;
            }
        }
    }

    public void commitPages() {
        committed.clear();
        committed.addAll(pages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the working list, which can differ from what the pager shows until the next commit.
     */
    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int index, boolean smoothScroll) {
        currentPage = index;
        // Without a pager the index is only stored, and attach applies it later.
        if (viewPager != null) {
            viewPager.setCurrentItem(index, smoothScroll);
        }
    }

    public void selectPage(int index) {
        setCurrentPage(index, false);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private final class Adapter extends FragmentPagerAdapter {

        Adapter(FragmentManager fragmentManager) {
            // Only the fragment on screen is resumed; the others are held back at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            try {
                // Needs a public no-argument constructor; a fragment class without one fails here
                // with an IllegalStateException.
                return committed.get(position).fragmentClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public long getItemId(int position) {
            // The adapter tags the fragments it creates with this id, so a page keeps its existing
            // fragment across commits as long as its id stays the same.
            return committed.get(position).id;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every fragment as gone makes the pager redo all positions after
            // notifyDataSetChanged, so removed or reordered pages show.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return committed.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return committed.get(position).title;
        }
    }
}
