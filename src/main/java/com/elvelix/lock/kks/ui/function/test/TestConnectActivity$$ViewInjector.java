/*
 * Binds TestConnectActivity's view fields to the views found by id in the given source, and sends
 * clicks on its three buttons to the activity's single onClick method. inject must run once the
 * layout holding these ids exists, because each lookup is required and raises an error naming the
 * field when the view is absent. reset nulls each field that inject assigned.
 */
package com.elvelix.lock.kks.ui.function.test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.widget.LoadMoreListView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class TestConnectActivity$$ViewInjector {
  /**
   * The finder searches source for each id and target receives the results. The description string
   * names the field or method in the error raised when a required view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final TestConnectActivity target, Object source) {
    View view;
    target.view_bar = finder.findRequiredView(source, com.elvelix.lock.kks.R.id.view_bar, "field \'view_bar\'");
    target.listview = (LoadMoreListView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.listview, "field \'listview\'");
    target.ll_tongji = (LinearLayout) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.ll_tongji, "field \'ll_tongji\'");
    // btn_auto is both kept as a field and wired to onClick, so a single lookup serves both. The
    // local view variable is then reused for the buttons that only get a listener.
    view = finder.findRequiredView(source, com.elvelix.lock.kks.R.id.btn_auto, "field \'btn_auto\' and method \'onClick\'");
    target.btn_auto = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          // Every listener passes the clicked view on unchanged, so target.onClick tells the three
          // buttons apart by view id.
          target.onClick(p0);
        }
      });
    target.tv_mac = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_mac, "field \'tv_mac\'");
    target.tv_time = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_time, "field \'tv_time\'");
    target.tv_count = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_count, "field \'tv_count\'");
    target.et_auto_count = (EditText) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.et_auto_count, "field \'et_auto_count\'");
    target.et_auto_time = (EditText) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.et_auto_time, "field \'et_auto_time\'");
    target.et_auto_connect_count = (EditText) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.et_auto_connect_count, "field \'et_auto_connect_count\'");
    target.tv_connect_time = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_connect_time, "field \'tv_connect_time\'");
    target.tv_search_time = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_search_time, "field \'tv_search_time\'");
    target.tv_connect_power_time = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_connect_power_time, "field \'tv_connect_power_time\'");
    target.tv_connect_count = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_connect_count, "field \'tv_connect_count\'");
    target.tv_connect_fail = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_connect_fail, "field \'tv_connect_fail\'");
    target.tv_connect_fail_time = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_connect_fail_time, "field \'tv_connect_fail_time\'");
    target.tv_success = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_success, "field \'tv_success\'");
    target.tv_success_count = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_success_count, "field \'tv_success_count\'");
    target.tv_fail_count = (TextView) finder.findRequiredView(source, com.elvelix.lock.kks.R.id.tv_fail_count, "field \'tv_fail_count\'");
    // btn_connect and btn_break get a listener but no field, so the activity reaches them only
    // through the view handed to onClick.
    view = finder.findRequiredView(source, com.elvelix.lock.kks.R.id.btn_connect, "method \'onClick\'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, com.elvelix.lock.kks.R.id.btn_break, "method \'onClick\'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the same nineteen fields that inject set. The click listeners stay attached to the views
   * themselves, because only the activity's references are cleared here.
   */
  public static void reset(TestConnectActivity target) {
    target.view_bar = null;
    target.listview = null;
    target.ll_tongji = null;
    target.btn_auto = null;
    target.tv_mac = null;
    target.tv_time = null;
    target.tv_count = null;
    target.et_auto_count = null;
    target.et_auto_time = null;
    target.et_auto_connect_count = null;
    target.tv_connect_time = null;
    target.tv_search_time = null;
    target.tv_connect_power_time = null;
    target.tv_connect_count = null;
    target.tv_connect_fail = null;
    target.tv_connect_fail_time = null;
    target.tv_success = null;
    target.tv_success_count = null;
    target.tv_fail_count = null;
  }
}
