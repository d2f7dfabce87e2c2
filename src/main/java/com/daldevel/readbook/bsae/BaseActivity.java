/*
 * Base for screens paired with a presenter of type P. onCreate inflates the subclass layout, binds
 * its views, runs the status bar hook, creates the presenter and then calls initData.
 */
package com.daldevel.readbook.bsae;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import unnamed.ErrorResponse;

public abstract class BaseActivity<P> extends FragmentActivity {
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before ButterKnife can bind them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setupStatusBar();
        // The presenter is created before initData, so initData may use it.
        presenter = createPresenter();
        initData();
    }

    public abstract P createPresenter();

    public abstract int getLayoutId();

    public abstract void initData();

    /**
     * Empty hook; subclasses override it to style the status bar.
     */
    public void setupStatusBar() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public void onErrorCode(ErrorResponse response) {
        showToast(response.getMsg());
    }
}
