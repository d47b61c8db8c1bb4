/*
 * Fills the fourteen view fields of MeFragment from a source's view tree by resource id, and
 * empties them again. inject asks the ButterKnife Finder for each id with findRequiredView and
 * casts the view to the field's type, while reset sets the same fields to null. inject needs the
 * layout to exist already, and reset belongs after the views are gone so the fragment holds no
 * stale references.
 */
package com.elvelix.lock.kks.ui.fragment;

import butterknife.ButterKnife;

import com.elvelix.lock.kks.R;

public class MeFragment$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the field, given by its last argument, when the id
   * is absent, so every id here must exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.elvelix.lock.kks.ui.fragment.MeFragment target, Object source) {
    target.iv_pepole = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_pepole, "field 'iv_pepole'");
    target.btn_edit = (android.widget.Button) finder.findRequiredView(source, R.id.btn_edit, "field 'btn_edit'");
    target.tv_user_name = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_phone = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_online_lock = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_online_lock, "field 'tv_online_lock'");
    target.tv_unline_lock = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_unline_lock, "field 'tv_unline_lock'");
    target.tv_no_net_lock = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_no_net_lock, "field 'tv_no_net_lock'");
    target.me_service = (com.common.widget.layout.CommonListRow) finder.findRequiredView(source, R.id.me_service, "field 'me_service'");
    target.me_key = (com.common.widget.layout.CommonListRow) finder.findRequiredView(source, R.id.me_key, "field 'me_key'");
    target.me_get_key = (com.common.widget.layout.CommonListRow) finder.findRequiredView(source, R.id.me_get_key, "field 'me_get_key'");
    target.me_msg = (com.common.widget.layout.CommonListRow) finder.findRequiredView(source, R.id.me_msg, "field 'me_msg'");
    target.me_share = (com.common.widget.layout.CommonListRow) finder.findRequiredView(source, R.id.me_share, "field 'me_share'");
    target.me_setting = (com.common.widget.layout.CommonListRow) finder.findRequiredView(source, R.id.me_setting, "field 'me_setting'");
    // No cast here because view_bar is declared as a plain View.
    target.view_bar = finder.findRequiredView(source, R.id.view_bar, "field 'view_bar'");
  }

  /**
   * Only drops the references; the views themselves are not touched.
   */
  public static void reset(com.elvelix.lock.kks.ui.fragment.MeFragment target) {
    target.iv_pepole = null;
    target.btn_edit = null;
    target.tv_user_name = null;
    target.tv_phone = null;
    target.tv_online_lock = null;
    target.tv_unline_lock = null;
    target.tv_no_net_lock = null;
    target.me_service = null;
    target.me_key = null;
    target.me_get_key = null;
    target.me_msg = null;
    target.me_share = null;
    target.me_setting = null;
    target.view_bar = null;
  }
}
