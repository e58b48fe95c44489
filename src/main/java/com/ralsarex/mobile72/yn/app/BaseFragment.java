/*
 * Base fragment that caches the app singleton and its two image loaders in onCreate, and shows or
 * hides its root view along with its menu visibility.
 */
package com.ralsarex.mobile72.yn.app;

import android.os.Bundle;
import android.view.View;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends SchoolFragment {
    protected SchoolApp mApp;
    protected ImageLoader imageLoader,imageLoader_group;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = SchoolApp.getInstance();
        imageLoader = mApp.imageLoader;
        imageLoader_group = mApp.imageLoader_group;
    }

    @Override
    protected View findViewById(int resId) {
        View v = getActivity().findViewById(resId);
        if (v == null) {
            v = null;
        }
        return v;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView() is null before the view is created, so at that point only the menu state
        // changes.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }    
    
}
