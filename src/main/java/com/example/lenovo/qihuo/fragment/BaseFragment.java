/*
 * Base class for the main-screen tab fragments: it logs each lifecycle callback under one tag and
 * maps a tab tag to its fragment. newInstance compares the tag with the nav_* string resources and
 * returns InformationFragment, ExpertFragment, FunFragment or SettingFragment. Subclasses such as
 * ExpertFragment override onCreateView and onAttach but call up to these methods, so their
 * lifecycle still shows in the log.
 */
package com.example.lenovo.qihuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.activity.MainActivity;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    /**
     * Copied from MainActivity.curFragmentTag once, when this class is initialized. Later
     * assignments to MainActivity.curFragmentTag, such as the one in ExpertFragment.onResume, do
     * not change this field.
     */
    public static String curFragmentTag = MainActivity.curFragmentTag;

    public FragmentTransaction mFragmentTransaction;
    public FragmentManager mFragmentManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach------");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView-------");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The tag is matched against localized string resources, so callers must pass the same nav_*
     * text. For example, the text of R.string.nav_fun yields a FunFragment. An unknown or null tag
     * returns null, and the caller must handle that.
     */
    public static BaseFragment newInstance(Context context, String tag) {
        BaseFragment baseFragment = null;
        if (TextUtils.equals(tag, context.getString(R.string.nav_information))) {
            baseFragment = new InformationFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.nav_expert))) {
            baseFragment = new ExpertFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.nav_fun))) {
            baseFragment = new FunFragment();
        }  else if (TextUtils.equals(tag, context.getString(R.string.nav_setting))) {
            baseFragment = new SettingFragment();
        }
        return baseFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart------");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume------");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop------");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy------");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach------");
    }
}
