/*
 * Builds the question entries by pairing two string-array resources index by index, then shows
 * them through CustomServiceQuestionAdapter in a vertical RecyclerView, all once in initFragment.
 */
package com.elvelix.lock.kks.ui.function.me.custom.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.github.obsessive.library.event.EventMessage;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.QuestionInfo;
import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.elvelix.lock.kks.ui.function.me.customservice.CustomServiceQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服咨询：常见问题列表（标题与解答取自资源），点一题进入详情页。
 */
public class CustomServiceFragment extends BaseFragment {

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_service;
    }

    @Override
    protected void initFragment() {
        // A layout manager must be set, or the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        String[] titles = getResources().getStringArray(R.array.custom_service_titles);
        String[] details = getResources().getStringArray(R.array.custom_service_details);
        List<QuestionInfo> questions = new ArrayList<>();
        // The loop runs over titles only, so details needs at least as many entries as titles: a
        // shorter details array throws ArrayIndexOutOfBoundsException, and extra details are
        // ignored. For example, 5 titles and 5 details give 5 questions.
        for (int i = 0; i < titles.length; i++) {
            QuestionInfo question = new QuestionInfo();
            question.setTitle(titles[i]);
            question.setDetail(details[i]);
            questions.add(question);
        }
        recyclerView.setAdapter(new CustomServiceQuestionAdapter(getActivity(), questions));
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    protected void onPreInit(EventMessage eventMessage) {

    }
}
