/*
 * Binds the home screen's widget fields from its layout. inject looks up each widget by resource
 * id on the given source through the ButterKnife finder, casts it to the field's type and stores
 * it on the HomeFragment target. reset clears the same fields again. Both methods touch the same
 * ten fields, so a widget added to one needs the matching line in the other.
 */
package com.elvelix.lock.kks.ui.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.widget.LoadMoreListView;

public class HomeFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here with the quoted field
   * name in the message instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    target.mListView = (LoadMoreListView) finder.findRequiredView(source, R.id.recyclerView, "field 'mListView'");
    target.etSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.tvUserPic = (ImageView) finder.findRequiredView(source, R.id.tv_user_pic, "field 'tvUserPic'");
    target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvDate = (TextView) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvChineseDate = (TextView) finder.findRequiredView(source, R.id.tv_chinese_date, "field 'tvChineseDate'");
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.rl_empty = (RelativeLayout) finder.findRequiredView(source, R.id.rl_empty, "field 'rl_empty'");
    // No cast here because view_bar is declared as a plain View.
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
    target.btn_add = (Button) finder.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
  }

  /**
   * Nulling the fields drops the fragment's references to the inflated views. After this, code
   * that reads them must cope with null, which is why HomeFragment's result callbacks check before
   * use.
   */
  public static void reset(HomeFragment target) {
    target.mListView = null;
    target.etSearch = null;
    target.tvUserPic = null;
    target.tvUserName = null;
    target.tvDate = null;
    target.tvChineseDate = null;
    target.mSwipeRefreshLayout = null;
    target.rl_empty = null;
    target.view_bar = null;
    target.btn_add = null;
  }
}
