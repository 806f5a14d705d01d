/*
 * Collects a company's verification data and submits it together with identity data gathered
 * earlier. Taps on the two photo slots set imageType, then open IDCardTakeActivity, and the
 * captured bytes come back through the event bus. They are rotated, cropped, compressed and sent
 * to AuthPresenter, and imageType picks the request. The presenter's callbacks fill licensePath
 * and roadPermitUrls and set the two upload flags; other event codes supply ID-card fields and
 * face and back-image URLs. Submit reads the text views, checks the flags and fields in order, and
 * sends one authentication request; success opens CompleteActivity and finishes the host, which
 * must be an AuthenticationActivity because every loading call casts getActivity() to it.
 */
package com.example.tianheng.tianheng.shenxing.register.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.shenxing.mine.IDCardTakeActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.AuthPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.BusinessLicenseContract;
import com.example.tianheng.tianheng.shenxing.register.AuthenticationActivity;
import com.example.tianheng.tianheng.shenxing.register.CompleteActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.BitmapUtils;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.util.ImageCompressor;
import com.example.tianheng.tianheng.util.CompressCallback;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.File;
import java.util.List;

public class CompanyFragment extends BaseFragment<Object> implements BusinessLicenseContract.BusinessLicenseView {
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; the bound view fields are null
     * after that.
     */
    Unbinder unbinder;
    @BindView(R.id.image_license_positive)
    ImageView imageLicensePositive;
    @BindView(R.id.image_license_demo)
    ImageView imageLicenseDemo;
    @BindView(R.id.image_road_positive)
    ImageView imageRoadPositive;
    @BindView(R.id.et_car_code)
    TextView etCarCode;
    @BindView(R.id.et_Engine_code)
    TextView etEngineCode;
    @BindView(R.id.et_person)
    EditText etPerson;
    @BindView(R.id.tv_commit)
    TextImageView tvCommit;
    @BindView(R.id.tv_company_address)
    TextView tvCompanyAddress;
    @BindView(R.id.rel_company_address)
    RelativeLayout relCompanyAddress;

    private ToastHelper toast;
    private AuthPresenter presenter;
    //以下为读取的用户名下的相关信息
    private String userPhone;
    /**
     * Filled by the code 1138 event; these identity values go into submitAuthentication untouched.
     */
    private String idCardFrontPath;
    private String sex;
    private String idAddress;
    private String birthday;
    private String idNumber;
    private String ownerName;
    private String nation;
    /**
     * Set from the recognition reply in onLicenseRecognized and sent as the license image path at
     * submit.
     */
    private String licensePath;
    /**
     * These three lists come from separate sources (two events and the road-permit reply); submit
     * stays silent until all are non-null and sends only the first entry of each.
     */
    private List<String> idCardBackUrls;
    private List<String> faceUrls;
    private List<String> roadPermitUrls;
    //读取的公司相关信息
    private String companyName;
    private String companyAddress;
    private String detailAddress;
    private String companyPhone;
    //判断是营业执照还是运输许可证
    private int imageType;
    //判断两个照片是否已经成功上传
    private boolean licenseUploaded = false;
    private boolean roadPermitUploaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens on the view returned by the base class, before initData.
        unbinder= ButterKnife.bind(this,view);
        initData();
        return view;
    }

    private void initData() {
        // The stored phone number identifies the user in the final submitAuthentication call.
        userPhone=PrefsUtil.getString(getBaseActivity(),"phone");

        toast = new ToastHelper(getBaseActivity());
        presenter = new AuthPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Must stay true: photos and identity data reach this fragment only through
        // onEventReceived.
        return true;
    }

    @Override
    public void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        int code = event.getCode();
        // Each code carries a different payload type in getFirst(), so the cast must match the
        // code; codes not listed here are ignored after the base class has handled them.
        if (code == 1131) {
            byte[] data = (byte[]) event.getFirst();
            //生成最终图片并裁切
            cropLicenseImage(data);
        }

        if (code == 1138) {
            IdCardBean.DataBean data = (IdCardBean.DataBean)event.getFirst();
            idCardFrontPath = data.getPath();
            sex=data.getSex();
            idAddress=data.getAddress();
            birthday=data.getBirthday();
            idNumber=data.getId();
            ownerName=data.getName();
            nation=data.getNation();
        }

        if (code == 1139) {
          idCardBackUrls=(List<String>)event.getFirst();
        }

        if (code == 1136) {
            faceUrls=(List<String>)event.getFirst();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.image_license_positive, R.id.image_road_positive, R.id.rel_company_address, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_license_positive://营业执照
                imageType = 1;
                showCaptureDialog();
                break;
            case R.id.image_road_positive://道路运输许可证
                imageType = 2;
                showCaptureDialog();
                break;
            case R.id.rel_company_address://选择城市
                showAddressPicker();
                break;
            case R.id.tv_commit://提交全部信息
                // Inputs are re-read on every tap, so edits after an earlier failed check are
                // picked up.
                readInputs();

                 // Checks run in a fixed order and stop at the first failure, showing that one
                 // message only.
                 if (!licenseUploaded) {
                    toast.show("营业执照未上传");
                } else if (!roadPermitUploaded) {
                    toast.show("道路运输许可证未上传");
                } else if (TextUtils.isEmpty(companyName)) {
                    toast.show("公司名称不能为空");
                } else if (TextUtils.isEmpty(companyAddress)) {
                    toast.show("公司地址不能为空");
                } else if (TextUtils.isEmpty(detailAddress)) {
                    toast.show("详细地址不能为空");
                } else if (TextUtils.isEmpty(companyPhone)) {
                    toast.show("公司电话不能为空");
                }else if(idCardBackUrls==null || faceUrls==null ||roadPermitUrls==null){
                     //上传结果不完整时不提交
                 }else {
                     ((AuthenticationActivity)getActivity()).showLoading();
                     // Empty strings fill two positions between the ID address and the face URL;
                     // every list value sent is its element at index 0.
                     presenter.submitAuthentication(userPhone,idCardFrontPath,idCardBackUrls.get(0),ownerName,idNumber,sex,nation,
                            birthday,idAddress,"","",faceUrls.get(0),licensePath,roadPermitUrls.get(0),companyName,companyAddress,
                            detailAddress,companyPhone);
                  }
                break;
        }
    }

    /**
     * 旋转并剪裁拍摄的图片
     */
    private void cropLicenseImage(byte[] data) {
        Bitmap bitmap = BitmapUtils.toBitmap(data);
        Matrix matrix = new Matrix();
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // Rotating by 90 swaps the sides, e.g. a 1920x1080 capture becomes 1080 wide by 1920 high.
        matrix.setRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
                srcHeight, matrix, true);

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        // The crop is three quarters of the rotated width and that width divided by 1.58 high:
        // 1080 wide gives fx = 810 and fy = (int)(810 / 1.58) = 512.
        int fx = imgWidth * 3 / 4;
        int fy = (int) (fx / 1.58);

        // The crop box is centred: with 1080x1920 it spans x 135..945 and y 704..1216, an 810x512
        // region.
        int sx = (imgWidth - fx) / 2;
        int sy = (imgHeight - fy) / 2;
        int ex = (imgWidth + fx) / 2;
        int ey = (imgHeight + fy) / 2;

        Bitmap cropped = Bitmap.createBitmap(bitmap, sx, sy, ex - sx, ey - sy);

        // The cropped bitmap is written to a file for compression and also kept for the preview
        // shown after a successful reply.
        saveCompressed(BitmapUtils.toFile(cropped),cropped);
    }

    private void saveCompressed(File file,final Bitmap bitmap) {
        ImageCompressor.compress(getBaseActivity(), file, new CompressCallback() {
            @Override
            public File onCompressed(File file) {
                uploadPhoto(file,bitmap);
                return file;
            }

            @Override
            public void onCompressError() {
                // Compression failure ends the flow here; no request is made and imageType keeps
                // its value.
                toast.show("文件上传失败,请稍后重试!");
            }
        });
    }

    private void uploadPhoto(File file,Bitmap bitmap) {
        ((AuthenticationActivity)getActivity()).showLoading();
        // Any imageType other than 1 or 2 sends nothing, yet the loading indicator stays up.
        switch (imageType) {
            case 1:
                presenter.recognizeBusinessLicense(file,bitmap);
                break;
            case 2:
                presenter.uploadAdPic(file,bitmap);
                break;
        }
    }


    /**
     * 填写公司地址
     */
    private void showAddressPicker() {
       // The picker opens positioned at 江苏省 / 南京市 / 建邺区; only the province wheel wraps around.
       CityPicker picker = new CityPicker.Builder(getBaseActivity())
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("江苏省")
                .city("南京市")
                .district("建邺区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        picker.show();
        picker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                String province = citySelected[0];
                String city = citySelected[1];
                String district = citySelected[2];
                String street = citySelected[3];
                // The label becomes e.g. "江苏省-南京市-建邺区"; readInputs later takes this text as
                // companyAddress, and the fourth selected value is read but not shown.
                tvCompanyAddress.setText(province.trim() + "-" + city.trim() + "-" + district.trim());
            }
        });
    }


    private void showCaptureDialog() {
        final DialogHelper.CameraDialog dialog = new DialogHelper.CameraDialog(getBaseActivity());
        dialog.setOnDialogClickListener(new DialogHelper.CameraDialog.CameraListener() {
            @Override
            public void onCameraClick() {//拍照按钮
                dialog.dismiss();
                // The dialog is dismissed first, then the camera activity starts; its result comes
                // back as an event, not through an activity result.
                openIdCardCamera();
            }

            @Override
            public void onAlbumClick() {//暂时没用
            }
        });
        dialog.show();
    }

    private void openIdCardCamera() {
        Intent intent = new Intent(getBaseActivity(), IDCardTakeActivity.class);
        startActivity(intent);
    }

    private void readInputs() {
        // The views map by position, not by name: etCarCode holds the company name, etEngineCode
        // the detail address, etPerson the phone.
        companyName = etCarCode.getText().toString();
        detailAddress = etEngineCode.getText().toString();
        companyAddress = tvCompanyAddress.getText().toString();
        companyPhone = etPerson.getText().toString();
    }

    /**
     * 营业执照上传后的回调
     */
    @Override
    public void onLicenseRecognized(IdCardBean bean, Bitmap bitmap) {
        ((AuthenticationActivity)getActivity()).hideLoading();
        // A null reply hides the loading indicator and changes nothing else, so licenseUploaded
        // stays as it was.
        if(bean == null) return;
        String code = bean.getCode();
        String msg = bean.getMsg();
        if (code.equals("200")) {
            IdCardBean.DataBean data = bean.getData();
            licensePath = data.getPath();
            String companyname = data.getCompanyname();//公司名称
            String comanyaadress = data.getComanyaadress();//公司地址
            // The recognized company name and address prefill the first two text views, so they
            // become companyName and detailAddress at submit unless the user edits them.
            etCarCode.setText(companyname);
            etEngineCode.setText(comanyaadress);
            licenseUploaded = true;
            imageLicensePositive.setImageBitmap(bitmap);
        } else {
            toast.show(msg);
        }
    }

    /**
     * 道路运输许可证上传后的回调
     */
    @Override
    public void onAdPicUploaded(IdCardBean bean, Bitmap bitmap) {
        ((AuthenticationActivity)getActivity()).hideLoading();
        // A null reply leaves roadPermitUploaded and roadPermitUrls unchanged.
        if(bean == null) return;
        String code = bean.getCode();
        String msg = bean.getMsg();
        if (code.equals("200")) {
          // roadPermitUrls must be non-null at submit, and its first entry is sent.
          roadPermitUrls=bean.getUris();
            roadPermitUploaded = true;
            imageRoadPositive.setImageBitmap(bitmap);
        } else {
            toast.show(msg);
        }
    }

    /**
     * 提交审核信息后的回调，成功则进入完成页面
     */
    @Override
    public void onAuthSuccess(IdCardBean model) {
        ((AuthenticationActivity)getActivity()).hideLoading();
        // Both a null model and a code other than "200" give the same failure toast and keep the
        // user on this screen.
        if(model == null || !model.getCode().equals("200")) {
            toast.show("审核信息提交失败");
            return;
        }
        // CompleteActivity receives "CompanyFragment" as its source tag, and the host activity
        // then closes so back navigation does not return here.
        CompleteActivity.start(getBaseActivity(),"CompanyFragment");
        getBaseActivity().finish();
    }
}
