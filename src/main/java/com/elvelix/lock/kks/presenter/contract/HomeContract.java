/*
 * View side of the device list: HomePresenter calls showDevices for type 1 and showMoreDevices
 * otherwise, and showError comes from MessageView.
 */
package com.elvelix.lock.kks.presenter.contract;

import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.view.MessageView;

import java.util.List;

/**
 * 首页门锁列表：View 显示第一页或追加后面的页。
 */
public class HomeContract {
    public interface View extends MessageView {

        void showDevices(List<LockInfo> lockInfoList);

        void showMoreDevices(List<LockInfo> lockInfoList);
    }
}
