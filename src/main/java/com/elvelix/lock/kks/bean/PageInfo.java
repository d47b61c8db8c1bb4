package com.elvelix.lock.kks.bean;

/**
 * 分页列表的页信息（PageListView 回调的参数）。
 */
public class PageInfo {
}
