/*
 * MessageView for list screens, adding two callbacks that each deliver a list of T together with
 * its PageInfo.
 */
package com.elvelix.lock.kks.ui.view;

import com.elvelix.lock.kks.bean.PageInfo;

import java.util.List;

/**
 * MessageView for showing paged list
 */

public interface PageListView<T> extends MessageView {

    void showData(List<T> dataList, PageInfo pageInfo);

    void showMoreData(List<T> dataList, PageInfo pageInfo);
}
