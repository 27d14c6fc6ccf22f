/*
 * Supplies one HomeFragment page per address to a ViewPager. When there is more than one address
 * it adds two extra pages, a copy of the last address at page 0 and a copy of the first at the
 * final page, so a swipe past either end can show the wrapped neighbour. Fragments are built
 * lazily in getItem and cached by page index in registeredFragments, and loadData reuses that
 * cache to refresh only real pages. getCount and initPagerFragments must use the same page count
 * for page indexes to match.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cyvolin.isoftweather.forecast.fragments.HomeFragment;
import cyvolin.isoftweather.forecast.models.Location.Address;

import java.util.ArrayList;

public class AdapterPagerWeather extends FragmentStatePagerAdapter {

    private ArrayList<Address> arrAddress = new ArrayList<>();
    /**
     * Cache keyed by page index, not by address index; a null slot means the page's fragment has
     * not been built yet.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private boolean reloadAd = true;


    public AdapterPagerWeather(FragmentManager fm, ArrayList<Address> address) {
        super(fm);
        this.arrAddress = address;

        if (arrAddress == null) {
            this.arrAddress = new ArrayList<>();
        }
        initPagerFragments();
    }

    private void initPagerFragments() {
        registeredFragments.clear();
        int count = arrAddress.size();

        // Matches getCount: three addresses give five slots, indexes 0 to 4.
        if (count > 1) {
            count += 2;
        }

        for (int i = 0; i < count; i++) {
            registeredFragments.put(i, null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        int count = arrAddress.size();
        int location;

        // Maps a page to an address. With three addresses, page 0 maps to address 2, page 4 to
        // address 0, and pages 1 to 3 to addresses 0 to 2. A single address has one page, and page
        // 0 maps to count - 1, which is 0.
        if (position == 0) {
            location = count - 1;
        } else if (position == count + 1) {
            location = 0;
        } else {
            location = position - 1;
        }

        // A fragment is built only when its slot is empty, so each page index gets at most one
        // HomeFragment while the cache is kept.
        if (registeredFragments.get(position) == null) {
            // The second argument is false only for the first real address: page 1, or page 0
            // when a single address has no wrap pages.
            registeredFragments.put(position, HomeFragment.newIntances(arrAddress.get(location),position != (count > 1 ? 1 : 0)));

        }
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {

        int count = arrAddress.size();
        if (count > 1) {
            count += 2;
        }
        return count;
    }


    /**
     * Refreshes the fragment on a real page; the wrap pages at both ends are skipped. A single
     * address has no wrap pages, so its page 0 is real.
     */
    public void loadData(int position) {
        int count = arrAddress.size();
        int location = 0;
        boolean isLoadable = false;

        if (position == 0) {
            location = count - 1;
            isLoadable = count == 1;
        } else if (position == count + 1) {
            location = 0;
        } else {
            location = position - 1;
            isLoadable = true;
        }

        // Nothing happens for a page whose fragment was never built; the flag passed marks whether
        // the page shows the first address.
        if (registeredFragments.get(position) != null && isLoadable) {
            ((HomeFragment) registeredFragments.get(position)).reLoadData(arrAddress.get(location),location == 0);
        }
    }

    public int getRealCount() {

        if (arrAddress == null) return 0;

        return arrAddress.size();
    }
}
