/*
 * Builds the expert tab: it inflates nav_expert, gives seven labels a font loaded from assets, and
 * makes six rows clickable. The fragment registers itself as the click listener for every row, and
 * onClick maps the tapped row's id to a title and URL resource pair for the host MainActivity's
 * openWebView. onAttach stores that host, and onResume records this tab as the current one in
 * MainActivity.curFragmentTag.
 */
package com.example.lenovo.qihuo.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.activity.MainActivity;

/**
 * 专家解套（Expert）
 */
public class ExpertFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used by onClick, so row clicks work only while the fragment is attached
     * to a MainActivity.
     */
    private MainActivity parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View expertLayout = inflater.inflate(
                R.layout.nav_expert, container, false);
        TextView tv_expert_content = (TextView) expertLayout.findViewById(R.id.tv_expert_content);
        TextView tv_expert_novice = (TextView) expertLayout.findViewById(R.id.tv_expert_novice);
        TextView tv_expert_investment_novice = (TextView) expertLayout.findViewById(R.id.tv_expert_investment_novice);
        TextView tv_expert_investment = (TextView) expertLayout.findViewById(R.id.tv_expert_investment);
        TextView tv_expert_video = (TextView) expertLayout.findViewById(R.id.tv_expert_video);
        TextView tv_expert_technology = (TextView) expertLayout.findViewById(R.id.tv_expert_technology);
        TextView tv_expert_idea = (TextView) expertLayout.findViewById(R.id.tv_expert_idea);
        // The font is loaded from assets each time the view is created and is shared by the seven
        // labels below.
        Typeface typeface = Typeface.createFromAsset(expertLayout.getContext().getAssets(), "fonts/huawenxinwei.TTF");
        tv_expert_content.setTypeface(typeface);
        tv_expert_novice.setTypeface(typeface);
        tv_expert_investment_novice.setTypeface(typeface);
        tv_expert_investment.setTypeface(typeface);
        tv_expert_video.setTypeface(typeface);
        tv_expert_technology.setTypeface(typeface);
        tv_expert_idea.setTypeface(typeface);

        /*新手指导*/
        View layout_expert_novice = expertLayout.findViewById(R.id.layout_expert_novice);
        /*投资新手*/
        View layout_expert_investment_novice = expertLayout.findViewById(R.id.layout_expert_investment_novice);
        /*投机入门到精通*/
        View layout_expert_investment = expertLayout.findViewById(R.id.layout_expert_investment);
        /*视频教学*/
        View layout_expert_video = expertLayout.findViewById(R.id.layout_expert_video);
        /*黑科技*/
        View layout_expert_technology = expertLayout.findViewById(R.id.layout_expert_technology);
        /*投资理念*/
        View layout_expert_idea = expertLayout.findViewById(R.id.layout_expert_idea);

        // All six rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        layout_expert_novice.setOnClickListener(this);
        layout_expert_investment_novice.setOnClickListener(this);
        layout_expert_investment.setOnClickListener(this);
        layout_expert_video.setOnClickListener(this);
        layout_expert_technology.setOnClickListener(this);
        layout_expert_idea.setOnClickListener(this);
        return expertLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this tab as current every time it resumes, including when the user returns from
        // a web page it opened.
        MainActivity.curFragmentTag = getString(R.string.nav_expert);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        parent = (MainActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to a title resource and a URL resource, both passed as ids to
        // openWebView. For example, tapping layout_expert_video passes expert_video and
        // url_expert_video. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.layout_expert_novice:
                parent.openWebView(R.string.expert_novice, R.string.url_expert_novice);
                break;
            /*投资新手*/
            case R.id.layout_expert_investment_novice:
                parent.openWebView(R.string.expert_investment_novice, R.string.url_expert_investment_novice);
                break;
            /*投机入门到精通*/
            case R.id.layout_expert_investment:
                parent.openWebView(R.string.expert_investment, R.string.url_expert_investment);
                break;
            /*视频教程*/
            case R.id.layout_expert_video:
                parent.openWebView(R.string.expert_video, R.string.url_expert_video);
                break;
            /*黑科技*/
            case R.id.layout_expert_technology:
                parent.openWebView(R.string.expert_technology, R.string.url_expert_technology);
                break;
            /*投资理念*/
            case R.id.layout_expert_idea:
                parent.openWebView(R.string.expert_idea, R.string.url_expert_idea);
                break;
        }
    }

}
