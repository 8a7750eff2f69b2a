/*
 * Builds the fun tab, which has a scrolling notice line, a banner carousel and five entry tiles.
 * Once the host activity is created, it sends two independent GET requests. The notice response
 * fills the marquee and starts it. The banner response builds matching image and title lists, then
 * configures and starts the carousel. The host is kept as parent in onAttach and serves as the
 * context for requests, toasts and navigation. onStop and onStart pause and restart the marquee,
 * and each tile opens either a web page through parent or the commentary activity.
 */
package com.example.lenovo.qihuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.activity.FunCommtaryActivity;
import com.example.lenovo.qihuo.activity.MainActivity;
import com.example.lenovo.qihuo.activity.WebAcitivity;
import com.example.lenovo.qihuo.bean.BannerBean;
import com.example.lenovo.qihuo.bean.NoticeBean;
import com.example.lenovo.qihuo.utils.http.HttpUtils;
import com.example.lenovo.qihuo.utils.http.callback.HttpCallbackStringListener;
import com.example.lenovo.qihuo.view.MarqueeText;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FunFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach by a cast, so a host that is not a MainActivity throws ClassCastException
     * there. Every request, toast and tile click relies on this field.
     */
    private MainActivity parent;
    private Banner mBanner;
    private MarqueeText warningMessage;
    /**
     * Stays null until a banner response with code 200 arrives, and is replaced by each later
     * successful response. The carousel click listener indexes into it, so it must keep the same
     * order as the image list given to the banner.
     */
    List<BannerBean.DataBean> bannerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View funLayout = inflater.inflate(R.layout.nav_fun, container, false);
        warningMessage = (MarqueeText) funLayout.findViewById(R.id.warning_message);
        // Marquee ellipsizing in a TextView takes effect only on a single line, so both settings
        // are needed for the notice to scroll.
        warningMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        warningMessage.setSingleLine(true);
        View internationa_layout = funLayout.findViewById(R.id.internationa_layout);
        View domestic_layout = funLayout.findViewById(R.id.domestic_layout);
        View commentary_layout = funLayout.findViewById(R.id.commentary_layout);
        View book_layout = funLayout.findViewById(R.id.book_layout);
        View recommend_layout = funLayout.findViewById(R.id.recommend_layout);
        internationa_layout.setOnClickListener(this);
        domestic_layout.setOnClickListener(this);
        commentary_layout.setOnClickListener(this);
        book_layout.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        // The banner gets no images, loader or listener here; they are set only when banner data
        // arrives in getBannerData.
        mBanner = (Banner) funLayout.findViewById(R.id.banner);
        return funLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the notices that onStop stopped; the first start has none yet.
        if (warningMessage.length() > 0) {
            warningMessage.run();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parent = (MainActivity) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scrolling is started by run() after a successful notice response, and again by onStart.
        warningMessage.stopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the tag of the visible tab into a static field on MainActivity, so the tab that
        // resumed last decides its value.
        MainActivity.curFragmentTag = getString(R.string.nav_fun);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so warningMessage and mBanner already exist
        // when either response arrives; the two requests may complete in either order.
        super.onActivityCreated(savedInstanceState);
        //获取滚动公告数据
        getNoticeData();
        //获取Banner数据
        getBannerData();
    }

    private void getBannerData() {
        // The endpoint comes from a string resource, and parent is passed as the context for the
        // request.
        HttpUtils.doGet(parent, getResources().getString(R.string.get_banner),
                new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        Gson gson = new Gson();
                        // Malformed JSON makes fromJson throw JsonSyntaxException inside this
                        // callback. Any code other than 200 leaves the carousel unconfigured and
                        // shows no message.
                        BannerBean bannerBean = gson.fromJson(response, BannerBean.class);
                        if (bannerBean.getCode() == 200) {
                            // Stored before the click listener is installed, so a tap always
                            // resolves against the same list that produced the images.
                            bannerList = bannerBean.getData();
                            //获取图片&文字列表
                            ArrayList<String> images = new ArrayList<String>();
                            ArrayList<String> imageTitle = new ArrayList<String>();
                            // Images and titles are filled in one loop, so index i in both lists
                            // is item i of bannerList. An empty data list gives an empty carousel.
                            for (BannerBean.DataBean bean : bannerList) {
                                // Each image entry is later handed to GlideImageLoader as its path
                                // and cast back to String there.
                                images.add(bean.getImg());
                                imageTitle.add(bean.getTitle());
                            }
                            //设置banner样式
                            mBanner.setBannerStyle(5);
                            //设置图片加载器
                            mBanner.setImageLoader(new GlideImageLoader());
                            //设置图片集合
                            mBanner.setImages(images);
                            //设置banner动画效果
                            mBanner.setBannerAnimation(Transformer.Default);
                            //设置标题集合（当banner样式有显示title时）
                            mBanner.setBannerTitles(imageTitle);
                            //设置轮播时间
                            mBanner.setDelayTime(3000);
                            //设置指示器位置（当banner模式中有指示器时）
                            mBanner.setIndicatorGravity(6);
                            // banner点击监听
                            mBanner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // The position indexes bannerList, which matches the image
                                    // order built above. The item's URL is appended to the query
                                    // string as given.
                                    Intent intent = new Intent(parent, WebAcitivity.class);
                                    // Passes a string resource id as an int extra, not the
                                    // resolved text.
                                    intent.putExtra("titleId", R.string.fun_commentary_detail);
                                    intent.putExtra("url",
                                            "http://203.0.113.10/index.php/Home/interface2/caijing_acticle"
                                                    + "?url="
                                                    + bannerList.get(position).getUrl());
                                    startActivity(intent);
                                }
                            });
                            //启动banner
                            mBanner.start();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("HHHHHHH", "doPost onError：" + e.toString());
                        // On failure the user sees a short toast and the carousel stays empty; no
                        // retry is made.
                        Toast.makeText(parent, "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void getNoticeData() {
        HttpUtils.doGet(parent, getResources().getString(R.string.get_notice),
                new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        Gson gson = new Gson();
                        NoticeBean noticeBean = gson.fromJson(response, NoticeBean.class);
                        // Only code 200 updates the notices; otherwise the marquee stays empty, so
                        // onStart's length check keeps it from running.
                        if (noticeBean.getCode() == 200) {
                            List<NoticeBean.DataBean> noticeList = noticeBean.getData();
                            // The list must be set before run(), because run() starts scrolling
                            // whatever notices the view holds at that moment.
                            warningMessage.setNoticeList(noticeList);
                            //启动滚动公告
                            warningMessage.run();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("HHHHHHH", "doPost onError：" + e.toString());
                        Toast.makeText(parent, "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Glide加载图片
     */
    class GlideImageLoader extends ImageLoader {
        /**
         * path is one of the strings from the images list, so the cast holds. Glide.with(context)
         * binds the load to that context's lifecycle.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the five tiles registered in onCreateView reach here. Four of them call
        // parent.openWebView with a title resource and a URL resource, and the commentary tile
        // starts FunCommtaryActivity instead.
        switch (v.getId()) {
            case R.id.internationa_layout: {
                parent.openWebView(R.string.fun_international, R.string.url_international);
                break;
            }
            case R.id.domestic_layout: {
                parent.openWebView(R.string.fun_domestic, R.string.url_domestic);
                break;
            }
            case R.id.commentary_layout: {
                parent.startActivity(new Intent(parent, FunCommtaryActivity.class));
                break;
            }
            case R.id.book_layout: {
                parent.openWebView(R.string.fun_book, R.string.url_book);
                break;
            }
            case R.id.recommend_layout: {
                parent.openWebView(R.string.fun_recommend, R.string.url_recommend);
                break;
            }
            default:
                break;
        }
    }
}
