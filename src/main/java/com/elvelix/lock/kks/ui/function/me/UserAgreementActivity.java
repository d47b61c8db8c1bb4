/*
 * Displays a fixed user agreement on a white toolbar screen built on BaseActivity's hooks.
 * getLayoutId names the layout, whose views are bound into view_bar and tv_content.
 * initImmersionBar sizes view_bar to the status bar, colours the bars and makes the toolbar the
 * action bar with an up arrow, and initView sets the title and body text. Tapping that arrow
 * reaches onOptionsItemSelected, which goes back. Both bound fields must be set before
 * initImmersionBar or initView runs, or those methods throw NullPointerException.
 */
package com.elvelix.lock.kks.ui.function.me;

import com.github.obsessive.library.event.EventMessage;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.base.BaseActivity;

/**
 * Shows a fixed agreement text held in this class; the title and body are set in initView().
 */
public class UserAgreementActivity extends BaseActivity {

    private static final String TAG = "UserAgreementActivity";
    /**
     * Spacer view whose height is replaced by the status bar height in initImmersionBar.
     */
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.tv_content)
    TextView tv_content;

    /**
     * Plain text shown verbatim; each newline ends a paragraph, and the lone "\n" pieces add a
     * blank line between sections.
     */
    String agreementText = "示例平台用户协议\n" +
            "示例平台在此特别提醒您在注册成为用户之前，请认真阅读本《用户协议》（以下简称“协议”），以确保您充分理解本协议中各条款。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议各项条款的约束。\n" +
            "\n" +
            "1.本协议内容、生效、变更\n" +
            "1.1本协议内容包括协议正文及所有本APP/小程序已经发布的或将来可能发布的各类规则。所有规则为本协议不可分割的组成部分，与协议正文具有同等法律效力。如您对协议有任何疑问，应向本APP/小程序咨询。您在同意所有协议条款并完成注册程序，才能成为本平台的正式用户，您注册成功后，本协议即生效，对双方产生约束力。\n" +
            "\n" +
            "1.2只要您使用本平台服务，则本协议即对您产生约束，届时您不应以未阅读本协议的内容或者未获得本APP/小程序对您问询的解答等理由，主张本协议无效，或要求撤销本协议。您确认：本协议条款是处理双方权利义务的契约，始终有效，法律另有强制性规定或双方另有特别约定的，依其规定。 您承诺接受并遵守本协议的约定。如果您不同意本协议的约定，您应立即停止注册程序或停止使用本平台服务。本APP/小程序有权根据需要不定期地制订、修改本协议及/或各类规则，并在本平台公示，不再另行单独通知用户。变更后的协议和规则一经在网站公布，立即生效。如您不同意相关变更，应当立即停止使用本平台服务。您继续使用本平台服务的，即表明您接受修订后的协议和规则。\n" +
            "\n" +
            "2.注册资料\n" +
            "2.1用户应自行诚信向本平台提供注册资料，用户同意其提供的注册资料真实、准确、完整、合法有效，用户注册资料如有变动的，应及时更新其注册资料。如果用户提供的注册资料不合法、不真实、不准确、不详尽的，用户需承担因此引起的相应责任及后果，并且本APP/小程序保留终止用户使用本平台各项服务的权利。\n" +
            "\n" +
            "2.2用户在本平台进行浏览等活动时，涉及用户真实姓名/名称、通信地址、联系电话、电子邮箱等隐私信息的，本平台将予以严格保密，除非得到用户的授权或法律另有规定，本平台不会向外界披露用户隐私信息。\n" +
            "\n" +
            "3.账户\n" +
            "3.1您注册成功后，即成为本平台的会员，将持有本平台唯一编号的账户信息，您可以根据本平台规定改变您的密码。\n" +
            "\n" +
            "3.2您设置的姓名为真实姓名，不得侵犯或涉嫌侵犯他人合法权益。否则，本APP/小程序有权终止向您提供服务，注销您的账户。账户注销后，相应的会员名将开放给任意用户注册登记使用。\n" +
            "\n" +
            "3.3您应谨慎合理的保存、使用您的会员名和密码，应对通过您的会员名和密码实施的行为负责。除非有法律规定或司法裁定，且征得本APP/小程序的同意，否则，会员名和密码不得以任何方式转让、赠与或继承（与账户相关的财产权益除外）。\n" +
            "\n" +
            "3.4用户不得将在本平台注册获得的账户借给他人使用，否则用户应承担由此产生的全部责任，并与实际使用人承担连带责任。\n" +
            "\n" +
            "3.5如果发现任何非法使用等可能危及您的账户安全的情形时，您应当立即以有效方式通知本APP/小程序要求暂停相关服务，并向公安机关报案。您理解本APP/小程序对您的请求采取行动需要合理时间，本APP/小程序对在采取行动前已经产生的后果（包括但不限于您的任何损失）不承担任何责任。\n" +
            "\n" +
            "4.用户信息的合理使用\n" +
            "4.1您同意本平台拥有通过邮件、短信电话等形式，向在本平台注册用户发送信息等告知信息的权利。\n" +
            "\n" +
            "4.2您了解并同意，本APP/小程序有权应国家司法、行政等主管部门的要求，向其提供您在本平台填写的注册信息和交易记录等必要信息。如您涉嫌侵犯他人知识产权，则本APP/小程序亦有权在初步判断涉嫌侵权行为存在的情况下，向权利人提供您必要的身份信息。\n" +
            "\n" +
            "4.3用户同意本APP/小程序有权使用用户的注册信息、用户名、密码等信息，登陆进入用户的注册账户，进行证据保全，包括但不限于公证、见证等。\n" +
            "\n" +
            "5.免责条款\n" +
            "5.1 本平台仅提供信息对接，发生一切纠纷问题皆与本平台无关，请通过仲裁部门维护各自权益。";

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // A 24 px status bar gives a full-width, 24 px tall spacer; the LinearLayout params assume
        // view_bar's parent is a LinearLayout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        // A white status bar and toolbar need dark status-bar icons to stay visible; init()
        // applies these settings.
        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white, R.color.white).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        // Must come before the getSupportActionBar calls below, which configure this toolbar's up
        // arrow.
        setSupportActionBar(this.mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        // A tap on the up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Black title against the white toolbar.
        mToolbar.setTitleTextColor(ContextCompat.getColor(this.context, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key; the event is still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        // setTitle feeds the support action bar, so the title shows on the toolbar once it is the
        // action bar.
        setTitle("用户协议");
        tv_content.setText(agreementText);
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    /**
     * The text is local, so network changes are ignored.
     */
    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onBaseEvent(EventMessage message) {

    }

    /**
     * This layout must contain tv_content and view_bar, since binding requires both.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }
}
