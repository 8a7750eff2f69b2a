/*
 * Shows a paged list of commentary items fetched by POST, and opens one in WebAcitivity when it is
 * tapped. onCreate asks for the first page with maxid 0 and binds an adapter to the still-empty
 * commentaryList. Each successful response appends its items to that same list and stores the
 * response's data id in currentPage, which becomes maxid for the next request. LoadListView calls
 * onLoad when the user reaches the end, and onLoad repeats the request after a delay. The list,
 * the adapter and currentPage are shared by all these paths.
 */
package com.example.lenovo.qihuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.lenovo.qihuo.R;
import com.example.lenovo.qihuo.adapter.CommentaryAdapter;
import com.example.lenovo.qihuo.bean.CommentaryBeam;
import com.example.lenovo.qihuo.utils.http.HttpUtils;
import com.example.lenovo.qihuo.utils.http.callback.HttpCallbackStringListener;
import com.example.lenovo.qihuo.view.LoadListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunCommtaryActivity extends Activity implements
        LoadListView.ILoadListener, AdapterView.OnItemClickListener {
    /**
     * Holds the data id from the last successful response and is sent as maxid on the next
     * request; it starts at 0 for the first page.
     */
    private int currentPage = 0;
    /**
     * A single backing list that only grows; the adapter is built over this same object, and item
     * clicks index into it.
     */
    List<CommentaryBeam.DataBean.ListBean> commentaryList = new ArrayList<CommentaryBeam.DataBean.ListBean>();
    CommentaryAdapter adapter;
    View backBtn;
    LoadListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_commentary);
        backBtn = findViewById(R.id.commtary_reback_btn);
        listview = (LoadListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The request runs asynchronously, so showListView below runs first with an empty list and
        // only creates the adapter; the items appear when onFinish calls showListView again.
        getData(currentPage);
        showListView(commentaryList);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunCommtaryActivity.this.finish();
            }
        });
    }

    /**
     * Creates the adapter on the first call and registers this activity as the load listener at
     * the same time; later calls pass the list to the adapter's onDateChange instead of replacing
     * the adapter.
     */
    private void showListView(List<CommentaryBeam.DataBean.ListBean> commentaryList) {
        if (adapter == null) {
            listview = (LoadListView) findViewById(R.id.listview);
            listview.setInterface(this);
            adapter = new CommentaryAdapter(FunCommtaryActivity.this, commentaryList);
            listview.setAdapter(adapter);
        } else {
            adapter.onDateChange(commentaryList);
        }
    }

    /**
     * Posts channel 12 and the given maxid to the commentary URL. On code 200 it advances
     * currentPage and appends the page. On a network error it only shows a toast, so currentPage
     * stays the same and the next load retries the same maxid.
     */
    private void getData(int maxid) {
        Map<String, Object> params = new HashMap()    ; // 拼装post请求参数

        params.put("channel", "12");
        params.put("maxid", maxid);

        HttpUtils.doPost(FunCommtaryActivity.this, getResources().getString(R.string.url_commentary) + "?c=Interface&a=title", new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                Log.e("HHHHHHH", "POST 方法：" + response);
                Gson gson = new Gson();
                CommentaryBeam commentaryBeam = gson.fromJson(response, CommentaryBeam.class);
                // Responses with any other code are ignored and no message is shown.
                if (commentaryBeam.getCode() == 200) {
                    currentPage = commentaryBeam.getData().getId();
                    commentaryList.addAll(commentaryBeam.getData().getList());
                    showListView(commentaryList);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("HHHHHHH", "doPost onError：" + e.toString());
                Toast.makeText(FunCommtaryActivity.this.getApplication(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void getLoadData() {
        getData(currentPage);
    }

    @Override
    public void onLoad() {
        Handler handler = new Handler();
        // Waits 2000 ms before requesting the next page. getLoadData only starts the request, so
        // showListView here redraws the items already held and loadComplete ends the loading state
        // at once; the new page is drawn later by onFinish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadData();
                showListView(commentaryList);
                listview.loadComplete();
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this,WebAcitivity.class);
        intent.putExtra("titleId",R.string.fun_commentary_detail);
        // Uses the row id as an index into commentaryList and appends that item's id to the detail
        // URL; for example, an item with id 57 gives the base string followed by &id=57.
        intent.putExtra("url",getString(R.string.get_commentary_item)+"&id="+commentaryList.get((int)id).getId());
        startActivity(intent);
    }
}
