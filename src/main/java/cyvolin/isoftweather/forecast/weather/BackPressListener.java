package cyvolin.isoftweather.forecast.weather;

import androidx.fragment.app.FragmentManager;

import cyvolin.isoftweather.forecast.fragments.BaseFragment;

/**
 * Back inside a fragment: the newest child fragment handles it first, else the child back stack is
 * popped. Returns false when the fragment has nothing to go back from.
 */
public class BackPressListener implements OnBackPressListener {
    private BaseFragment fragment;

    public BackPressListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager children = fragment.getChildFragmentManager();
        if (children.getBackStackEntryCount() == 0) {
            return false;
        }
        // getFragments can be empty while the back stack is not, hence the check on last.
        int last = children.getFragments().size() - 1;
        Object top = last >= 0 ? children.getFragments().get(last) : null;
        // If the top child declines back or cannot take it, one entry is popped. Returning true
        // tells the caller that back was used up.
        if (!(top instanceof OnBackPressListener) || !((OnBackPressListener) top).onBackPressed()) {
            children.popBackStackImmediate();
        }
        return true;
    }
}
