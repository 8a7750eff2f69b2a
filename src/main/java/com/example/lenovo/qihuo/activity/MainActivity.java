/*
 * Hosts a four-tab bottom navigation and swaps one fragment at a time into R.id.content. Each tab
 * is keyed by its string resource, and that same string is the fragment's tag in the
 * FragmentManager. A tab click runs setTabSelection, which repaints the tab bar and calls
 * switchFragment. switchFragment detaches the fragment under tempCurFragmentTag and attaches or
 * adds the one for the new tag, all in one committed transaction. mFragmentTransaction is shared
 * between these helpers and is reset to null after each commit.
 */
package com.example.lenovo.qihuo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.fragment.BaseFragment;
import com.example.lenovo.qihuo.fragment.ExpertFragment;
import com.example.lenovo.qihuo.fragment.FunFragment;
import com.example.lenovo.qihuo.fragment.InformationFragment;
import com.example.lenovo.qihuo.fragment.SettingFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    public static boolean isForeground = false;
    /**
     * Static tag of the fragment being shown; because it is static, the value is shared across
     * instances of this activity.
     */
    public static String curFragmentTag;
    /**
     * Tag of the fragment attached by the last completed switch; switchFragment compares against
     * it to skip reselecting the current tab, and it detaches the fragment this tag names.
     */
    public static String tempCurFragmentTag;
    public InformationFragment informationFragment;
    private FragmentManager fragmentManager;
    /**
     * The transaction currently being built: setCurrentFragment or setTabSelection begins it, the
     * detach and attach helpers fill it, and commitTransactions sets it back to null.
     */
    private FragmentTransaction mFragmentTransaction;
    private View informationLayout;
    private View expertLayout;
    private View funLayout;
    private View settingLayout;
    private ImageView informationImage;
    private ImageView expertImage;
    private ImageView funImage;
    private ImageView settingImage;
    private TextView informationText;
    private TextView expertText;
    private TextView funText;
    private TextView settingText;
    private ExpertFragment expertFragment;
    private FunFragment funFragment;
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initViews();
        // fragmentManager must be set before setCurrentFragment, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        setCurrentFragment();
    }

    private void initViews() {
        informationLayout = findViewById(R.id.nav_information_layout);
        expertLayout = findViewById(R.id.nav_expert_layout);
        funLayout = findViewById(R.id.nav_fun_layout);
        settingLayout = findViewById(R.id.nav_setting_layout);
        informationImage = (ImageView) findViewById(R.id.nav_information_image);
        expertImage = (ImageView) findViewById(R.id.nav_expert_image);
        funImage = (ImageView) findViewById(R.id.nav_fun_image);
        settingImage = (ImageView) findViewById(R.id.nav_setting_image);
        informationText = (TextView) findViewById(R.id.nav_information_text);
        expertText = (TextView) findViewById(R.id.nav_expert_text);
        funText = (TextView) findViewById(R.id.nav_fun_text);
        settingText = (TextView) findViewById(R.id.nav_setting_text);
        informationLayout.setOnClickListener(this);
        expertLayout.setOnClickListener(this);
        funLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout to its string resource, which setTabSelection uses both as the tab
        // key and as the fragment tag.
        switch (v.getId()) {

            case R.id.nav_expert_layout:
                setTabSelection(getString(R.string.nav_expert));
                break;
            case R.id.nav_fun_layout:
                setTabSelection(getString(R.string.nav_fun));
                break;
            case R.id.nav_information_layout:
                setTabSelection(getString(R.string.nav_information));
                break;
            case R.id.nav_setting_layout:
                setTabSelection(getString(R.string.nav_setting));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the information tab at startup. It highlights the tab, adds a new InformationFragment
     * under its tag while the field is still null, and sets both static tags so switchFragment
     * ignores a later tap on the same tab.
     */
    private void setCurrentFragment() {
        clearSelection();
        mFragmentTransaction = fragmentManager.beginTransaction();
        informationImage.setImageResource(R.drawable.news);
        informationText.setTextColor(Color.WHITE);
        if (informationFragment == null) {
            informationFragment = new InformationFragment();
            mFragmentTransaction.add(R.id.content, informationFragment, getString(R.string.nav_information));
            commitTransactions();
        }
        tempCurFragmentTag = curFragmentTag = getString(R.string.nav_information);
    }

    /**
     * Highlighting runs before the switch, so the tab bar repaints even when switchFragment
     * returns early for the current tag. An unknown tag highlights nothing but is still passed on
     * to switchFragment.
     */
    public void setTabSelection(String tag) {
        clearSelection();
        mFragmentTransaction = fragmentManager.beginTransaction();
        Log.e("setTagSele", "currentTag" + curFragmentTag + "-----tag----" + tag);
        if (TextUtils.equals(tag, getString(R.string.nav_information))) {
            informationImage.setImageResource(R.drawable.news);
            informationText.setTextColor(Color.WHITE);
            if (informationFragment == null) {
                informationFragment = new InformationFragment();
            }
        }
        else if (TextUtils.equals(tag, getString(R.string.nav_expert))) {
            expertImage.setImageResource(R.drawable.see);
            expertText.setTextColor(Color.WHITE);
            Log.e(TAG, "contact");
            if (expertFragment == null) {
                expertFragment = new ExpertFragment();
            }

        } else if (TextUtils.equals(tag, getString(R.string.nav_fun))) {
            funImage.setImageResource(R.drawable.find);
            funText.setTextColor(Color.WHITE);
            if (funFragment == null) {
                funFragment = new FunFragment();
            }

        } else if (TextUtils.equals(tag, getString(R.string.nav_setting))) {
            settingImage.setImageResource(R.drawable.person);
            settingText.setTextColor(Color.WHITE);
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
            }

        }

        switchFragment(tag);
    }

    public void switchFragment(String tag) {
        // Reselecting the tab already shown does nothing, for example tapping Information right
        // after startup.
        if (TextUtils.equals(tag, tempCurFragmentTag)) {
            Log.e("switchFragment", "curTag == tag");
            return;
        }
        // The detach and the attach are queued on the same transaction and committed together, so
        // only one fragment is attached at a time. For example, from Information, tapping Fun
        // detaches the Information fragment, finds no fragment tagged Fun and adds the one
        // returned by getFragment. Tapping Information again detaches Fun and re-attaches the
        // detached Information fragment.
        if (tempCurFragmentTag != null)
            detachFragment(getFragment(tempCurFragmentTag)); //同时只有一个fragment attach
        curFragmentTag = tag;
        Log.e(" after switchFrag", "currenttag--->");
        attachFragment(R.id.content, getFragment(tag), tag);
        commitTransactions();
        // This is updated only after the commit, so the next switch detaches this fragment.
        tempCurFragmentTag = curFragmentTag;
    }

    private void detachFragment(Fragment f) {
        // Skips fragments that were never created or are already detached.
        if (f != null && !f.isDetached()) {
            Log.d("detachFragment-->", f.getTag() + "message!");
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    /**
     * Begins a transaction with a fade transition only when none is open. In the tab flow a
     * transaction has already been begun, so the fade applies only to transactions created here.
     */
    private FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return mFragmentTransaction;
    }

    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            // A detached fragment is re-attached, which keeps its instance. A fragment that was
            // never added is added under the tag, so findFragmentByTag can find it later. A
            // fragment that is already attached is left alone.
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
            curFragmentTag = tag;
        }
    }

    private void commitTransactions() {
        // An empty transaction is not committed and stays in the field. A committed transaction is
        // dropped, so the next helper starts a fresh one.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    private boolean isFragmentExist(String tag) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            return false;
        } else {
            return true;
        }
    }

    public Fragment getFragment(String tag) {

        // Returns the fragment already registered under the tag, or otherwise one from
        // BaseFragment.newInstance; attachFragment is what adds that new one to the manager.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = BaseFragment.newInstance(getApplicationContext(), tag);
        }
        return fragment;
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Callers highlight one tab after this runs, so it must come first; otherwise it would
        // overwrite that highlight.
        informationImage.setImageResource(R.drawable.news_no);
        informationText.setTextColor(Color.parseColor("#82858b"));
        expertImage.setImageResource(R.drawable.see_noselected);
        expertText.setTextColor(Color.parseColor("#82858b"));
        funImage.setImageResource(R.drawable.find_no);
        funText.setTextColor(Color.parseColor("#82858b"));
        settingImage.setImageResource(R.drawable.person_noselected);
        settingText.setTextColor(Color.parseColor("#82858b"));
    }

    /**
     * Opens WebAcitivity with the title as a resource id and the URL already resolved to a string,
     * the same extras FunCommtaryActivity sends.
     */
    public void openWebView(int titleId, int urlId) {
        Intent intent = new Intent(this,WebAcitivity.class);
        intent.putExtra("titleId",titleId);
        intent.putExtra("url",getString(urlId));
        startActivity(intent);
    }
}
