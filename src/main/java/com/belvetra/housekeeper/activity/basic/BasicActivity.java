/*
 * Base class for the app's screens. onCreate caches the application and its data, registers the
 * activity with the application, wires the back view to onClick, fetches the refresh layout and
 * then calls initView. onDestroy unregisters the activity again. Subclasses override initView and
 * onClick.
 */
package com.belvetra.housekeeper.activity.basic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.parser.Data;

/**
 * 所有程序界面的基类。子类在 super.onCreate 之前设置布局, 所以这里查找的
 * ll_back / srl_center 已经在布局中 (没有时为 null), 之后调用 initView()。
 */
public class BasicActivity extends AppCompatActivity implements View.OnClickListener {

    public MainApplication app;

    public Data data;

    /** 返回按钮, 点击交给子类的 onClick */
    protected View ll_back;

    protected ImageView iv_back;

    protected SwipeRefreshLayout srl_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MainApplication) getApplication();
        data = app.getData();
        // Paired with removeActivity in onDestroy, so the application's list holds each activity
        // only while it lives.
        app.addActivity(this);
        ll_back = findViewById(R.id.ll_back);
        if (ll_back != null) {
            ll_back.setOnClickListener(this);
        }
        srl_center = (SwipeRefreshLayout) findViewById(R.id.srl_center);
        // Runs last, after app, data and the shared views are assigned, so subclasses can use them
        // inside initView.
        initView();
    }

    /**
     * 初始化界面, 子类覆盖。
     */
    public void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 打开下一个界面。
     */
    public void NextActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        app.removeActivity(this);
        super.onDestroy();
    }
}
