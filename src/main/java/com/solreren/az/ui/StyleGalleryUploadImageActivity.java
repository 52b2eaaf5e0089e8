/*
 * Shows an image picked on an earlier screen and uploads it with a style, a caption, a name and an
 * email. onInit reads the image URI from the "data" extra, shows the image, and reads the file
 * path, pixel size and MIME type into fields for later use. onSubmit checks the name and email,
 * marks any failing field and shows its error, or else builds a StyleGalleryUploadParameter and
 * passes it to the presenter with a progress indicator shown. The presenter answers through
 * onSuccess or onFailed, which hide the progress and then open the success screen or show the
 * error.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.EditBaseActivity;
import com.solreren.az.bean.StyleGalleryUploadParameter;
import com.solreren.az.presenter.StyleGalleryUploadPresenter;
import com.solreren.az.presenter.contract.StyleGalleryUploadContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.ImageUtil;

public class StyleGalleryUploadImageActivity extends EditBaseActivity implements StyleGalleryUploadContract.View{
    private NestedScrollView mScrollView;
    private ImageView mImage;
    private EditText mStyle;
    private EditText mCaption;
    private TextView mNameError;
    private EditText mName;
    private TextView mEmailError;
    private EditText mEmail;
    private Button mSubmit;
    private ImageView mCheckImage;
    /**
     * Flipped by the note check row; onSubmit sends it as get_auth, "1" when checked and an empty
     * string otherwise.
     */
    private boolean mIsChecked;
    private TextView mNote;
    /**
     * mImagePath, mImageSize and mImageType are set once in onInit and copied into the parameter
     * on every submit; mImageSize has the form "width*height", e.g. "1080*1920".
     */
    private String mImagePath;
    private String mImageUri;
    private String mImageType;
    private String mImageSize;


    /**
     * Created in onInit; onSubmit relies on it being set by then.
     */
    private StyleGalleryUploadPresenter mPresenter;

    public void initView() {
        mScrollView = $(R.id.sv_style_gallery_upload_image);
        mImage = $(R.id.iv_style_gallery_upload_image);

        mStyle = $(R.id.et_style_gallery_upload_style);
        mCaption = $(R.id.et_style_gallery_upload_caption);

        mNameError = $(R.id.tv_style_gallery_upload_name_error);
        mName = $(R.id.et_style_gallery_upload_name);

        // onSubmit marks a failed field by selecting it; focusing the field again removes that
        // mark.
        mName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mName.setSelected(false);
            }
        });

        mEmailError = $(R.id.tv_style_gallery_upload_email_error);
        mEmail = $(R.id.et_style_gallery_upload_email);
        mEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEmail.setSelected(false);
            }
        });

        mSubmit = $(R.id.btn_style_gallery_upload_submit);
        // The submit button and the note check row both report clicks to onViewClick.
        mSubmit.setOnClickListener(this);

        mCheckImage = $(R.id.iv_style_gallery_upload_note_check);
        setClickListener(R.id.ll_style_gallery_upload_note_check);

        initNote();
    }

    private void initNote() {
        mNote = $(R.id.tv_style_gallery_upload_note);

        // Eight spaces come before the note text, and the span offsets below are measured on this
        // padded string so that they match the text that is shown.
        String tipsMain = "        " + getString(R.string.style_gallery_submit_note);
        String tipsLink = getString(R.string.style_gallery_terms_and_conditions);

        SpannableString ss = new SpannableString(tipsMain);

        // The span covers the link text inside the note, e.g. with start 40 and a 20-character
        // link it spans [40, 60).
        int start = tipsMain.indexOf(tipsLink);
        int end = start + tipsLink.length();

        // Draws the terms text in red with an underline and opens the terms_of_use web page when
        // tapped.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(R.color.commonRed));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                String url = CommonUtil.getWebUrl("/terms_of_use");
                ActivityUtil.toWebActivity(mActivity, url);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mNote.setText(ss);
        // A transparent highlight means a tap on the link paints no background, and
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        mNote.setHighlightColor(CommonUtil.getColor(android.R.color.transparent));
        mNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onInit(Bundle savedInstanceState) {
        mImageUri = getIntent().getStringExtra("data");
        mImage.setImageURI(Uri.parse(mImageUri));

        // Must run after mImageUri is set, because it parses that value.
        getImageSizeAndType();

        mPresenter = new StyleGalleryUploadPresenter(this);
    }

    /**
     * Turns the URI into a file path and reads only the image header, which fills outWidth,
     * outHeight and outMimeType. If decoding fails, Android sets the size fields to -1, so the
     * size becomes "-1*-1" and the type is null.
     */
    private void getImageSizeAndType() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //only parse data without generating bitmap
        options.inJustDecodeBounds = true;
        mImagePath = ImageUtil.getImageRealPathFromUri(this, Uri.parse(mImageUri));
        BitmapFactory.decodeFile(mImagePath, options);

        String width = String.valueOf(options.outWidth);
        String height = String.valueOf(options.outHeight);

        mImageSize = width + "*" + height;
        mImageType = options.outMimeType;
    }

    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.btn_style_gallery_upload_submit:
                onSubmit();
                break;
            case R.id.ll_style_gallery_upload_note_check:
                onNoteCheckClick();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the consent flag and switches the icon to the checked or unchecked image to match.
     */
    private void onNoteCheckClick() {
        mIsChecked = !mIsChecked;
        mCheckImage.setImageResource(mIsChecked? R.drawable.icon_place_order_checked : R.drawable.icon_place_order_unchecked);
    }

    private void onSubmit() {
        // Hides the old errors first, so only the failures of this attempt are shown.
        mNameError.setVisibility(View.GONE);
        mEmailError.setVisibility(View.GONE);

        String style = mStyle.getText().toString().trim();
        String caption = mCaption.getText().toString().trim();
        String name = mName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();

        boolean isError = false;
        // Name and email are checked independently, so both errors can show at once; style and
        // caption are not checked and may be sent empty.
        if(TextUtils.isEmpty(name)) {
            mName.setSelected(true);
            mNameError.setVisibility(View.VISIBLE);
            isError = true;
        }
        // An empty email gets the "enter your email" message, while a non-empty but invalid one
        // gets the invalid-email message instead.
        if (TextUtils.isEmpty(email)) {
            mEmail.setSelected(true);
            mEmailError.setText(R.string.please_enter_your_email);
            mEmailError.setVisibility(View.VISIBLE);
            isError = true;
        } else if (!CommonUtil.isEmailValid(email)) {
            mEmail.setSelected(true);
            mEmailError.setText(R.string.sign_error_invalid_email);
            mEmailError.setVisibility(View.VISIBLE);
            isError = true;
        }

        if(!isError){
            StyleGalleryUploadParameter param = new StyleGalleryUploadParameter();
            param.setDress_style(style);
            param.setCaption(caption);
            param.setUser_name(name);
            param.setEmail(email);
            param.setImg_path(mImagePath);
            param.setSize(mImageSize);
            param.setImageType(mImageType);
            param.setGet_auth(mIsChecked ? "1" : "");

            // The progress shown here is hidden again by onSuccess and by onFailed.
            showProgress();
            mPresenter.styleGalleryUpload(param);
        } else {
            // On a validation error the view scrolls to the scroll view's bottom coordinate so the
            // fields in error come into view.
            mScrollView.scrollTo(0, mScrollView.getBottom());
        }
    }

    @Override
    public void onSuccess(ApiType apiType, Object data) {
        dismissProgress();

        switch (apiType){
            case StyleGalleryUpload:
                startActivity(new Intent(this, StyleGalleryUploadSuccessActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int errorCode, int position, String msg) {
        dismissProgress();

        switch (apiType){
            case StyleGalleryUpload:
                handleErrorMsg(errorCode, msg);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_style_gallery_upload_image;
    }
}
