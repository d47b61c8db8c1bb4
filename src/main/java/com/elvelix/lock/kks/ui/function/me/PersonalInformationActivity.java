/*
 * Shows a profile-editing screen filled from the application's current `UserInfo` and sends the
 * edited values to the server. Editing the name (text dialog), sex (one-wheel picker) or area
 * (three-level picker) only changes the row's status text, and the area picker's data is parsed
 * from an XML asset in `initView`. The avatar comes from an album pick (request 3) followed by a
 * clip step (request 4), whose result fills `photoPath`. On submit, a set `photoPath` makes
 * `uploadPhoto` run first and pass the returned URL to `saveInfo`; otherwise `saveInfo` runs with
 * no URL. `loadingDialog` is shared along this chain and dismissed in each callback.
 */
package com.elvelix.lock.kks.ui.function.me;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.album.ui.SelectAlbumActivity;
import com.common.log.DisplayUtils;
import com.common.log.Logger;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.common.widget.dialog.loadingDialog.LoadingDialog;
import com.common.widget.dialog.wheel.WheelDialogs;
import com.common.widget.layout.CommonListRow;
import com.github.obsessive.library.event.EventMessage;
import com.github.obsessive.library.utils.ImageLoader2;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.City;
import com.elvelix.lock.kks.bean.District;
import com.elvelix.lock.kks.bean.Province;
import com.elvelix.lock.kks.bean.UserInfo;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.util.ImageOptions;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.fragment.HomeFragment;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.volley.FileUploadRequest;
import com.elvelix.lock.kks.volley.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity {


    @InjectView(R.id.cr_area)
    CommonListRow cr_area;
    @InjectView(R.id.cr_name)
    CommonListRow cr_name;
    @InjectView(R.id.cr_sex)
    CommonListRow cr_sex;
    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.ll_head_image)
    LinearLayout ll_head_image;
    @InjectView(R.id.iv_head)
    ImageView iv_head;
    /**
     * Local file path of the clipped avatar, set only by the request-4 result; while empty,
     * submitting skips the upload.
     */
    private String photoPath;
    /**
     * Created either on submit (photo case) or inside `saveInfo`, and dismissed by whichever
     * upload or save callback ends the chain.
     */
    LoadingDialog loadingDialog;
    /**
     * Province names in asset order, used as the first wheel of the area picker; stays null if
     * parsing fails before it is assigned.
     */
    protected String[] provinces;
    /**
     * Province name to its city names, for the second wheel.
     */
    protected Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Keyed by city name alone, so when two provinces have a city with the same name, the later
     * one's districts replace the earlier entry.
     */
    protected Map<String, String[]> districtMap = new HashMap<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The spacer view is sized to the status bar height so content starts below the
        // transparent status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);
        this.immersionBar.addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {
        setTitle("修改资料");

        // Runs here so `provinces`, `cityMap` and `districtMap` are filled before the area row can
        // be tapped.
        loadAddressData();
        UserInfo userInfo = LockApplication.getInstance().getUserInfo();
        String photoUrl = userInfo.getPhotoUrl();

        // An empty photo URL falls back to the bundled default avatar drawable.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader2.getInstance().loadImage(context, photoUrl, iv_head);
        } else {
            ImageLoader2.getInstance().loadDrawable(context, R.drawable.image_avatar_male, iv_head);
        }

        if (!TextUtils.isEmpty(userInfo.getName())) {
            cr_name.setStatusText(userInfo.getName());
        }
        // Sex 0 shows the first label and any other value shows the second, which is the same
        // pairing `saveInfo` converts back.
        if (userInfo.getSex() == 0) {
            cr_sex.setStatusText("男");
        } else {
            cr_sex.setStatusText("女");
        }
        if (!TextUtils.isEmpty(userInfo.getLocation())) {
            cr_area.setStatusText(userInfo.getLocation());
        }
    }

    @Override
    protected void onBaseEvent(EventMessage eventMessage) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected boolean shouldHideToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_personal_information;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {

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
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    /**
     * Each branch changes only what the screen shows or opens a picker; nothing is sent to the
     * server until `btn_submit`.
     */
    @OnClick({R.id.cr_name, R.id.cr_sex, R.id.cr_area, R.id.ll_head_image, R.id.btn_submit})
    public void onClick(View view) {
        if (view.getId() == R.id.cr_name) {

            // Borrows a generic edit-dialog layout; the input is set to plain text and its
            // compound drawables are cleared, so it shows as an ordinary name field.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_edit, null);
            EditText editText = ButterKnife.findById(dialogView, R.id.et_admin_pwd);
            TextView textView = ButterKnife.findById(dialogView, R.id.tv_dialog_title);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            Drawable drawable = null;
            editText.setCompoundDrawables(drawable, drawable, drawable, drawable);
            textView.setText("填写用户名");

            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setCustomView(dialogView);
            confirmDialog.hideMessage();
            confirmDialog.hideTitle();
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = editText.getText().toString();
                    // Confirming with empty input leaves the previous name on the row, but the
                    // dialog still closes.
                    if (!TextUtils.isEmpty(name)) {
                        cr_name.setStatusText(name);
                    }

                    AppUtils.hideSoftInput(context, editText);
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.show();
        } else if (view.getId() == R.id.ll_head_image) {
            Intent intent = new Intent(context, SelectAlbumActivity.class);
            // Allows a single image; request code 3 routes the result to the clip step in
            // `onActivityResult`.
            intent.putExtra("maximage", 1);
            startActivityForResult(intent, 3);
        } else if (view.getId() == R.id.cr_sex) {
            // The chosen label is stored as display text, and `saveInfo` later turns it into the
            // numeric sex.
            WheelDialogs.showOneWheelDialog(this,
                    new String[]{"男", "女"}, "性别选择", 3, new WheelDialogs.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AbstractWheel wheelView, String s) {
                            cr_sex.setStatusText(s);
                        }
                    });
        } else if (view.getId() == R.id.cr_area) {
            // Uses the three lookup structures built by `loadAddressData`; the combined result
            // string becomes the location that `saveInfo` sends.
            WheelDialogs.showThreeWheelDialog(this,
                    provinces, cityMap, districtMap, "地区选择", 5, new WheelDialogs.OnResultListener() {
                        @Override
                        public void onResult(String result) {
                            cr_area.setStatusText(result);
                        }
                    });
        } else if (view.getId() == R.id.btn_submit) {
            // With a photo, the dialog is shown here and `uploadPhoto` continues into `saveInfo`;
            // without one, `saveInfo` creates and shows the dialog itself.
            if (!TextUtils.isEmpty(photoPath)) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage("正在保存...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                uploadPhoto();
            } else {
                saveInfo("");
            }


        }
    }

    /**
     * Parses the province/city/district asset with SAX through `AddressXmlHandler` and flattens
     * the tree into name arrays keyed by parent name. Any throwable is printed and swallowed, so a
     * failure leaves the picker data empty or partly filled instead of stopping the screen.
     */
    protected void loadAddressData() {
        AssetManager assets = getAssets();
        try {

            InputStream stream = assets.open("province_data.xml");

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            AddressXmlHandler handler = new AddressXmlHandler();
            parser.parse(stream, handler);
            stream.close();
// 获取解析出来的数据
            List<Province> provinceList = handler.getProvinces();

            provinces = new String[provinceList.size()];

            // For each province i, its city-name array is built first and then stored under the
            // province name after the inner loops finish.
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName();
                // 遍历省下面的市
                List<City> cityList = provinceList.get(i).getCityList();
                String[] citys = new String[cityList.size()];

                for (int j = 0; j < cityList.size(); j++) {
                    citys[j] = cityList.get(j).getName();

                    // 遍历市下面所有区
                    List<District> districtList = cityList.get(j).getDistrictList();
                    String[] districts = new String[districtList.size()];
                    District[] district = new District[districtList.size()];

                    for (int k = 0; k < districtList.size(); k++) {
                        district[k] = new District(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districts[k] = district[k].getName();
                    }
                    // Stores the districts under the city name only, without the province name.
                    districtMap.put(citys[j], districts);

                }
                cityMap.put(provinceList.get(i).getName(), citys);

            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 is the album pick, and cancelled results are ignored. The album extras are passed
        // whole to ClipActivity under code 4.
        if ((3 == requestCode) && (RESULT_OK == resultCode)) {
            Bundle bundle = data.getExtras();
            openActivityForResult(ClipActivity.class, 4, bundle);
        } else if ((requestCode == 4) && (RESULT_OK == resultCode)) {
            photoPath = data.getStringExtra("picUrl");
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photoPath), iv_head, ImageOptions.getInstance(context).getDisplayOptions(false, 90));

        }
    }


    /**
     * 保存用户信息
     */
    public void saveInfo(String url) {
        // Keeps the dialog already showing from the submit-with-photo path, so a single dialog
        // covers both the upload and the save.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("正在保存...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        // Fields whose rows are empty are left out of the request, except `sex`, which is always
        // sent.
        Map params = new HashMap<>();
        params.put("userId", LockApplication.getInstance().getUserInfo().getUserId());
        if(!TextUtils.isEmpty(url)){
            params.put("photoUrl", url);
        }
        String name=cr_name.getStatusText();
        // A non-empty name is always sent; an empty name is sent only when it equals the stored
        // user name.
        if (!TextUtils.isEmpty(name)||name.equals(LockApplication.getInstance().getUserInfo().getUserName())){
        params.put("name", name);
        }
        String sexText = cr_sex.getStatusText();
        // Defaults to 0 and becomes 1 only for non-empty text other than the first label. For
        // example, a blank row sends 0, and the second label sends 1.
        int sex = 0;
        if (!TextUtils.isEmpty(sexText) && !sexText.equals("男")) {
            sex = 1;
        }
        params.put("sex", sex);
        String location = cr_area.getStatusText();
        if(!TextUtils.isEmpty(location)){
            params.put("location", location);
        }

        new BaseRequest(this, Request.Method.POST, "https://smart-lock.example/lock-service/api/toBApplet/personalInfoEditor", params, "json", null,
                new BaseRequest.ResultCallback() {
                    @Override
                    public void onSuccess(String code, String count, String responseText) {
                        // Sets static flags so `MeFragment` and `HomeFragment` reload their user
                        // data when shown again, before this screen closes.
                        MeFragment.firstLoad = true;
                        HomeFragment.needRefresh = true;
                        ToastUtils.showToast("修改成功");
                        finish();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String errorCode, String responseText) {
                        // A server-side failure shows the server's response text; a transport
                        // error shows a fixed network message instead.
                        ToastUtils.showToast(responseText);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast("网络异常");
                        loadingDialog.dismiss();
                    }
                }).execute();

    }

    /**
     * 提交图片到服务器
     */

    private void uploadPhoto() {
        // Only runs when `photoPath` is non-empty, and expects the dialog created on submit to be
        // showing.
        File file = new File(photoPath);


        // The file is posted under the form field name "file"; an error response toasts and
        // dismisses the dialog, ending the chain.
        FileUploadRequest request = new FileUploadRequest("https://smart-lock.example/lock-service/api/toBApplet/personalPhotoUpload", "file", file, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast("上传失败");
                loadingDialog.dismiss();
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A code of 0 means success, and the response's `url` becomes the `photoUrl`
                    // that `saveInfo` sends. Any other code stops here with a toast.
                    int  code=(int) jsonObject.get("code");

                    if (code == 0) {
                        String url = jsonObject.getString("url");
                        saveInfo(url);
                    } else {
                        ToastUtils.showToast("上传失败");
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                Logger.debug("1111111111111111", "chenggong" + response);
            }
        });
        // Enqueued on the shared Volley queue, so the response arrives asynchronously after this
        // method returns.
        RequestManager.getRequestQueue().add(request);
    }


}
