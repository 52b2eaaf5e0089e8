/*
 * Displays a product image, an optional plus-size second image, a corner sticker, a media badge
 * and a bottom category label, without title or price. updateView stores the display type and then
 * calls showImage and handleSticker. Both read mType, so callers that use them directly must call
 * setType first. The sticker name chooses between a text flash sale badge and a drawable looked up
 * by name. A ConstraintSet then rewrites that badge's size and margins against a top guideline.
 * The image aspect ratio comes from the styleable attribute or defaults to 0.72.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.bean.BaseProduct;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 不包含商品标题、价格的图片和贴纸显示
 */
public class GoodsImageStickerView extends FrameLayout {
    private final String TAG = GoodsImageStickerView.class.getSimpleName();

    private Context mContext;
    /**
     * Values for mType. Large mode and showroom detail use the big sticker sizing,
     * TYPE_SMALL_GOODS uses the smallest, and only large mode and TYPE_PRODUCT_NORMAL_LIST show
     * the media badge.
     */
    public static final int TYPE_SMALL_GOODS = 1; //普通商品(首页)
    public static final int TYPE_NORMAL_LIST = 2;
    public static final int TYPE_PRODUCT_NORMAL_LIST = 3;
    public static final int TYPE_PRODUCT_LARGE_MODE = 4;  //大图模式
    public static final int TYPE_PRODUCT_PLUS_SIZE_MODE = 5; //显示plus size图
    public static final int TYPE_SHOWROOM_DETAIL = 6;

    private int mType = TYPE_NORMAL_LIST;  //图片显示类型
    /**
     * Sticker edge lengths in dp, converted with dp2px before they are applied.
     */
    private final int STICKER_SIZE_SMALL = 27;
    private final int STICKER_SIZE_NORMAL = 36;
    private final int STICKER_SIZE_BIG = 46;
    private final float IMAGE_RATIO = 0.72f;
    private float mImageRatio = IMAGE_RATIO;
    /**
     * Top offset in dp for the sticker guideline. -1 means unset, so handleSticker falls back to
     * its per-type default.
     */
    private int paddingTop = -1;

    /**
     * Sticker names from the stickers array resource. For names outside the fixed-size set, a
     * drawable is looked up only when the name is in this list.
     */
    private List<String> mStickers;
    private View.OnClickListener mImageListener, mPlusImageListener;

    private ConstraintLayout root;
    private Guideline topGuide;
    private GifSimpleDraweeView image;
    private GifSimpleDraweeView imageLargeSize;//plus size的图
    private ImageView stickerView;
    private ImageView stickerMedia;
    private TextView stickerFlashSale; //flash sale专用贴纸
    private TextView label;//底部标签


    public GoodsImageStickerView(Context context) {
        this(context, null);
    }

    public GoodsImageStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsImageStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public GoodsImageStickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        String[] stickers = CommonUtil.getStringArray(R.array.stickers);
        mStickers = new ArrayList<>(Arrays.asList(stickers));
        LayoutInflater.from(context).inflate(R.layout.layout_goods_image_sticker, this, true);
        root = findViewById(R.id.item_goods_list_root);
        topGuide = root.findViewById(R.id.item_goods_list_image_top_guide);
        image = root.findViewById(R.id.item_goods_list_image);
        imageLargeSize = root.findViewById(R.id.item_goods_list_image_large_size);
        stickerView = root.findViewById(R.id.item_goods_list_sticker);
        stickerMedia = root.findViewById(R.id.item_goods_list_media_sticker);
        stickerFlashSale = root.findViewById(R.id.item_goods_list_flash_sale_text);
        label = root.findViewById(R.id.item_goods_list_label);

        setImagesClickListener();

        float ratio = mImageRatio;
        if (attrs != null) {
            TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.GoodsImageStickerView);
            // Reads index 0 of the GoodsImageStickerView styleable and falls back to 0.72 when the
            // attribute is absent. The TypedArray is recycled right after the read.
            ratio = array.getFloat(0, IMAGE_RATIO);
            array.recycle();
        }
        setImageRatio(ratio);
    }

    /**
     * Attaches each listener only when both it and its target view exist. A null listener leaves
     * any earlier click handler on that image in place.
     */
    private void setImagesClickListener() {
        if (mImageListener != null && image != null) {
            image.setOnClickListener(v -> mImageListener.onClick(v));
        }
        if (mPlusImageListener != null && imageLargeSize != null) {
            imageLargeSize.setOnClickListener(v -> mPlusImageListener.onClick(v));
        }
    }

    public void setOnImagesClickListener(View.OnClickListener normalListener, View.OnClickListener plusListener) {
        this.mImageListener = normalListener; //普通大小图点击
        this.mPlusImageListener = plusListener; //plus size图点击
        setImagesClickListener();
    }

    /**
     * Applies the same aspect ratio to both images so the plus-size image matches the main one.
     */
    public void setImageRatio(float ratio) {
        mImageRatio = ratio;
        if (image != null) {
            image.setAspectRatio(ratio);
        }
        if (imageLargeSize != null) {
            imageLargeSize.setAspectRatio(ratio);
        }
    }

    /**
     * Value in dp. Any value of 0 or more overrides the type-based sticker top padding on the next
     * handleSticker call.
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setType(int type) {
        this.mType = type;
    }

    private boolean isLargeMode() {
        return mType == TYPE_PRODUCT_LARGE_MODE;
    }

    private boolean isPlusSizeMode() {
        return mType == TYPE_PRODUCT_PLUS_SIZE_MODE;
    }

    private boolean isHomeGoods() {
        return mType == TYPE_SMALL_GOODS;
    }

    private boolean isShowroomDetail() {
        return mType == TYPE_SHOWROOM_DETAIL;
    }

    /**
     * 控件更新
     *
     * @param bean 产品数据
     * @param type 图片显示类型
     */
    public void updateView(BaseProduct bean, ColorsBean colorBean, int type) {
        // The type is stored first because showImage and handleSticker both branch on it.
        setType(type);
        showImage(bean, colorBean);
        handleSticker(bean, colorBean);
    }

    /**
     * 根据是否大图模式显示相关的图
     */
    public void showImage(BaseProduct bean, ColorsBean colorBean) {
        //根据布局获取对应大小的图片
        String img = isLargeMode() ? bean.getGoods_img_large() : bean.getGoods_img();

        //如果切换颜色后图片不为空，用切换后新的图片
        if (colorBean != null) {
            // A non-empty image from the selected colour replaces the product image, using the
            // large variant in large mode.
            String changeImg = isLargeMode() ? colorBean.getProduct_img_large() : colorBean.getProduct_img();
            if (!TextUtils.isEmpty(changeImg)) {
                img = changeImg;
            }
        }

        if (image != null) {
            image.setImageURI(img);
        }

        //plus size模式显示第二张图
        if (isPlusSizeMode()) {
            // The second image prefers the colour's plus image, then the product's. When both are
            // empty it falls back to a bundled default drawable. In every other mode the second
            // image is hidden.
            String plusImg = bean.getGoods_plus_img();
            if (colorBean != null) {
                String tmp = colorBean.getProduct_plus_img();
                if (!TextUtils.isEmpty(tmp)) {
                    plusImg = tmp;
                }
            }
            if (!TextUtils.isEmpty(plusImg)) {
                imageLargeSize.setImageURI(plusImg);
            } else {
                imageLargeSize.setActualImageResource(R.drawable.product_default_image_large_size);
            }
            imageLargeSize.setVisibility(VISIBLE);
        } else {
            imageLargeSize.setVisibility(GONE);
        }
    }

    public void handleSticker(BaseProduct bean, ColorsBean colorBean) {
        // Showroom detail shares large mode's sticker sizing and guideline padding.
        boolean large = isLargeMode() || isShowroomDetail();

        String sticker = bean.getSticker();
        if (TextUtils.isEmpty(sticker)) {
            // The goods type is used as the sticker name when the product has no sticker.
            sticker = bean.getGoods_type();
        }
        String flash_sale_text = bean.getOff_sale_sticker();

        //切换颜色获得的新的贴纸或flash sale标签
        if (colorBean != null && !TextUtils.isEmpty(colorBean.getSticker())) {
            // A colour with its own sticker replaces both the sticker and the flash sale text,
            // even when the colour's text is empty.
            sticker = colorBean.getSticker();
            flash_sale_text = colorBean.getOff_sale_sticker();
        }

        String mediaUrl = bean.getSticker_config();

        topGuide.setGuidelineBegin(CommonUtil.dp2px(3));

        // All three sticker views are hidden first, so stickers from an earlier call do not linger
        // when the new data has none.
        stickerView.setVisibility(GONE);
        stickerFlashSale.setVisibility(GONE);
        stickerMedia.setVisibility(GONE);

        //贴纸的对齐顶部位置
        int padding = large ? 6 : 3;
        padding = isHomeGoods() ? 2 : padding;
        if (paddingTop >= 0) {
            padding = paddingTop;
        }

        int top = CommonUtil.dp2px(padding);
        topGuide.setGuidelineBegin(top);

        if (!TextUtils.isEmpty(sticker)) {
            boolean giftSticker = "pannier_gift".equals(sticker);
            boolean hotSticker = "hot_sticker".equals(sticker);
            boolean soonSticker = "be_back_soon".equals(sticker);
            boolean off10Sticker = "off10".equals(sticker);
            boolean timeLimitedSticker = "time_limited".equals(sticker);
            boolean flashSale = "flash_sale".equals(sticker);

            // time_limited counts as both fixed-size and flash sale. isFlashSale is checked first
            // below, so it renders as the text badge.
            boolean smallSticker = soonSticker || giftSticker || hotSticker || off10Sticker || timeLimitedSticker;//固定尺寸显示的贴纸
            boolean twoStickers = giftSticker || hotSticker; //需要偏移位置的贴纸
            boolean isFlashSale = flashSale || timeLimitedSticker; //显示特殊样式

            int size = STICKER_SIZE_SMALL;
            int fontSize = 9;
            int margin = 5;

            //非首页商品
            if (!isHomeGoods()) {
                size = large ? STICKER_SIZE_BIG : STICKER_SIZE_NORMAL;
                fontSize = large ? 18 : 13;
                margin = 8;
            }

            //贴纸的大小
            int stickerSize = CommonUtil.dp2px(size);
            //贴纸的偏移距离
            int marginOffset = CommonUtil.dp2px(margin);

            // The top margin adds the offset to the guideline value. For a normal list with 3dp
            // padding, that is dp2px(3) + dp2px(8).
            int marginTop = top + marginOffset;
            int marginLeft = marginOffset;

            // The discount text is shown bold on one line with "OFF" on the next at 60% size, so
            // "30%" becomes "30%\nOFF". With empty text the badge stays gone, and the resize step
            // below is skipped.
            if (isFlashSale) {
                if (!TextUtils.isEmpty(flash_sale_text)) {
                    stickerFlashSale.setVisibility(VISIBLE);
                    String str = flash_sale_text + "\nOFF";
                    int start = str.indexOf("OFF");

                    SpannableString spannableString = new SpannableString(str);

                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, 0, flash_sale_text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//粗体
                    RelativeSizeSpan textSpan = new RelativeSizeSpan(0.6f);
                    spannableString.setSpan(textSpan, start, str.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小

                    stickerFlashSale.setText(spannableString);
                    stickerFlashSale.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                }
            } else {
                int resId = 0;

                if (smallSticker) {
                    if (twoStickers) {
                        // Gift and hot stickers replace the computed margins with a fixed -7dp top
                        // and 10dp start.
                        marginTop = CommonUtil.dp2px(-7);
                        marginLeft = CommonUtil.dp2px(10);
                    }
                    resId = getStickerImageByName(sticker, large);
                } else {
                    if (mStickers.contains(sticker)) {
                        resId = getStickerImageByName(sticker, large);
                    }
                    // Other names get wrap-content size (-2 is ConstraintSet.WRAP_CONTENT) and sit
                    // directly on the guideline with no start margin.
                    stickerSize = -2;
                    marginTop = top;
                    marginLeft = 0;
                }
                // getDrawableIdByName returns a positive id only when a drawable was found.
                // Otherwise the sticker stays hidden.
                if (resId > 0) {
                    stickerView.setImageResource(resId);
                    stickerView.setVisibility(VISIBLE);
                }
            }

            //贴纸宽高和margin调整
            View stickerViewGroup = isFlashSale ? stickerFlashSale : stickerView;
            if (stickerViewGroup.getVisibility() == VISIBLE) {
                ConstraintSet set = new ConstraintSet();
                set.clone(root);
                set.constrainWidth(stickerViewGroup.getId(), stickerSize);
                set.constrainHeight(stickerViewGroup.getId(), stickerSize);

                set.setMargin(stickerViewGroup.getId(), ConstraintSet.TOP, marginTop);
                set.setMargin(stickerViewGroup.getId(), ConstraintSet.START, marginLeft);
                set.applyTo(root);
            }
        }

        //硬广对应的小图标
        if (!TextUtils.isEmpty(mediaUrl) && showMediaSticker()) {
            int resId = getStickerImageByName(mediaUrl, large);
            if (resId > 0) {
                stickerMedia.setVisibility(VISIBLE);
                stickerMedia.setImageResource(resId);
            }
        }

        //底部标签
        if (!TextUtils.isEmpty(bean.getCat_label())) {
            label.setVisibility(VISIBLE);
            label.setText(bean.getCat_label());
        } else {
            label.setVisibility(GONE);
        }
    }

    /**
     * 是否显示底部标签
     */
    public void setIsShowBottomLabel(boolean show) {
        label.setVisibility(show ? VISIBLE : GONE);
    }

    //是否显示小广告图标
    private boolean showMediaSticker() {
        return isLargeMode() || mType == TYPE_PRODUCT_NORMAL_LIST;
    }

    /**
     * Maps a name to a drawable id. Hyphens become underscores, the text is lowercased and
     * "sticker_" is prefixed, so "Hot-Sale" looks up sticker_hot_sale.
     */
    private int getStickerImageByName(String name, boolean large) {
        String str = name;
        if (name.contains("-")) {
            str = name.replace("-", "_");
        }
        str = str.toLowerCase();
        name = "sticker_" + str;

        return CommonUtil.getDrawableIdByName(mContext, name);
    }
}
