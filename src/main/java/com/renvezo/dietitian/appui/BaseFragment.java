package com.renvezo.dietitian.appui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the subclass gives its view, then builds it (initView) and loads its
 * data (loadData) each time the view is created. {@code view} is that view, never null once made.
 */
public abstract class BaseFragment extends Fragment {
    protected View view;

    public abstract View getMyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    public abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getMyView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View created, Bundle savedInstanceState) {
        super.onViewCreated(created, savedInstanceState);
        view = created;
        initView();
        loadData();
    }
}
