/*
 * Base screen for list pages. onCreate inflates one shared layout, then calls initTitleBar,
 * initComponents and initComponentsData in that order, so each overridable hook can use the views
 * found by the hooks before it. initComponents connects the RecyclerView to a SpringRelativeLayout
 * for its edge effect, then asks the subclass for a layout manager and further setup. Titles go to
 * the custom title text rather than the action bar.
 */
package com.android.launcher3;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.views.SpringRelativeLayout;

public abstract class BaseListActivity extends AppCompatActivity {
    private TextView mTitleTex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        initTitleBar();
        initComponents();
        initComponentsData();
    }

    protected void initTitleBar() {
        Window window = getWindow();
        // OR-ing keeps the flags already set and adds dark status-bar icons, which stay readable
        // on the white bar set next.
        int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(Color.WHITE);
        findViewById(R.id.arrowBackKey).setOnClickListener(v -> onBackPressed());
        mTitleTex = findViewById(R.id.titleTex);
    }

    @Override
    public void setTitle(int titleId) {
        // The field is null until initTitleBar runs, so a title set before then is dropped instead
        // of throwing.
        if (mTitleTex != null) {
            mTitleTex.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTex != null) {
            mTitleTex.setText(title);
        }
    }

    protected void initComponents() {
        SpringRelativeLayout relativeLayout = findViewById(R.id.springLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Registers the list as the spring view and gives the list the layout's edge-effect
        // factory, so overscroll is drawn by the layout.
        relativeLayout.addSpringView(R.id.recyclerView);
        recyclerView.setEdgeEffectFactory(relativeLayout.createEdgeEffectFactory());
        // The layout manager is set before initializeRecyclerView, so subclass setup can assume
        // one exists.
        recyclerView.setLayoutManager(createLayoutManager());
        initializeRecyclerView(recyclerView);
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract void initializeRecyclerView(RecyclerView recyclerView);

    /**
     * Empty hook that runs last in onCreate, after the list is fully set up; subclasses override
     * it to fill in data.
     */
    protected void initComponentsData() {

    }
}
