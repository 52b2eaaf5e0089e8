/*
 * Shows the wedding-party choice in a shopping cart row: the chosen party's text, a clickable
 * dye-lot note, an error marker and a live countdown. handleBridalParty stores the party list and
 * picks the flagged party. updateBridalParty then draws it, starting or stopping a countdown built
 * from the server's now and end times. Tapping the row opens a single-choice dialog whose pick
 * goes to the listener as an id, and onSelectPartySuccess applies a selection result by updating
 * the flags and redrawing. mSelectedParty, mBridalPartyData and the timer are shared by all these
 * steps.
 */
package com.solreren.az.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.android.widgets.library.countdownview.CustomCountDownTimer;
import com.solreren.az.R;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.BridalPartySelectResult;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BridalPartyView extends FrameLayout {

    private Context mContext;

    //在购物车中的婚礼派对文案
    private TextView mBridalPartySelectedText, mBridalPartyCountDownText,
            mBridalPartyTip, mBridalPartyError;
    private ImageView mBridalPartyArrow;
    private LinearLayout mBridalPartySelectionLL;
    //婚礼派对计时器
    private CustomCountDownTimer mBridalPartyTimer;
    /**
     * Milliseconds still left on the countdown; refreshed on each tick and reset to 0 whenever the
     * countdown stops or its times can't be parsed.
     */
    private long mBridalPartyLeftTime = 0;
    private BridalParty mSelectedParty;
    /**
     * Placeholder selection used by onSelectPartySuccess when the result id is empty but not null,
     * so that "no party" stays distinct from null, which updateBridalParty shows with a different
     * string.
     */
    private final BridalParty mNoParty = new BridalParty();
    private AlertDialog mBridalPartyDialog;
    /**
     * Party list as given; handleBridalParty and onSelectPartySuccess change flags on these same
     * objects, and dialog row i maps to element i - 1.
     */
    private List<BridalParty> mBridalPartyData;
    private OnBridalPartyListener mOnBridalPartyListener;

    public void setOnBridalPartyListener(OnBridalPartyListener onBridalPartyListener) {
        mOnBridalPartyListener = onBridalPartyListener;
    }

    public BridalPartyView(Context context) {
        this(context, null);
    }

    public BridalPartyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BridalPartyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BridalPartyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_bridal_party, this, true);
        mBridalPartySelectionLL = findViewById(R.id.item_shopping_cart_bridal_party_text_ll);
        mBridalPartySelectedText = findViewById(R.id.item_shopping_cart_bridal_party_text);
        mBridalPartyCountDownText = findViewById(R.id.item_shopping_cart_bridal_party_count_down);
        mBridalPartyTip = findViewById(R.id.item_shopping_cart_bridal_party_tip);
        mBridalPartyError = findViewById(R.id.item_shopping_cart_bridal_party_error);
        mBridalPartyArrow = findViewById(R.id.item_shopping_cart_bridal_party_arrow);
    }

    /**
     * Stores the list, takes the first party flagged selected and redraws. If no party is flagged,
     * mSelectedParty keeps its earlier value, and nothing is drawn when CheckNull.notNull rejects
     * the list.
     */
    public void handleBridalParty(List<BridalParty> parties) {
        mBridalPartyData = parties;
        if (CheckNull.notNull(mBridalPartyData)) {
            for (BridalParty party : mBridalPartyData) {
                if (party.isSelected()) {
                    this.mSelectedParty = party;
                    break;
                }
            }
            updateBridalParty(mSelectedParty);
        }
    }

    /***
     * 更新婚礼派对实例
     * @param party 婚礼派对
     */
    public void updateBridalParty(BridalParty party) {
        String bridalPartyTipText = CommonUtil.getString(R.string.cart_bridal_party_tip);
        String dyeLotFormat = CommonUtil.getString(R.string.cart_dye_lot_note_format);
        SpannableString spannableString = new SpannableString(bridalPartyTipText);

        // The clickable span covers the first occurrence of the dye-lot note text inside the tip
        // text, and tapping it goes to dyeLotClick.
        int start = bridalPartyTipText.indexOf(dyeLotFormat);
        int end = start + dyeLotFormat.length();

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                if (mOnBridalPartyListener != null)
                    mOnBridalPartyListener.dyeLotClick(view);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBridalPartyTip.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
        // underlined text would not respond.
        mBridalPartyTip.setMovementMethod(LinkMovementMethod.getInstance());
        // The row click listener is set again on every redraw, so the dialog can be opened once
        // any update has run.
        mBridalPartySelectionLL.setOnClickListener(v -> showBridalPartySelectionDialog());

        // A party counts as chosen only with a non-empty id, and the selection text is then
        // formatted from its name and value.
        if (isValidParty(party)) {
            String userName = party.getName();
            String partyDate = party.getValue();
            String bridalPartyText = String.format(CommonUtil.getString(R.string.cart_bridal_party_selection_format), userName, partyDate);
            mBridalPartySelectedText.setText(bridalPartyText);
            //在有计时的前提下，才开启计时器
            if (hasCountDown(party)) startBridalPartyCountDown(party);
            else {
                stopBridalPartyCountDown();
            }
        } else {
            // Null shows the "null" string, while a non-null party without an id shows the default
            // label that also heads the dialog list.
            stopBridalPartyCountDown();
            // 如果为空，表示已经取消选择的婚礼派对了
            int selectionRes = (party == null) ? R.string.cart_bridal_party_selection_null : R.string.cart_bridal_party_selection_default;
            mBridalPartySelectedText.setText(CommonUtil.getString(selectionRes));
        }
    }

    /***
     * 开始计时当前的婚礼派对，数据源为服务器时间
     * @param party 当前的婚礼派对
     */
    public synchronized void startBridalPartyCountDown(BridalParty party) {
        // Any running timer is stopped first so two timers never write to the same text; the
        // method is synchronized on the view.
        if (mBridalPartyTimer != null) mBridalPartyTimer.stop();
        mBridalPartyCountDownText.setVisibility(VISIBLE);
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Left time is end minus now, both parsed from the server strings, so the device clock
        // does not matter; for example an end one hour after now gives 3600000 ms. A parse failure
        // sets it to 0.
        try {
            //毫秒差值
            mBridalPartyLeftTime = ft.parse(party.getEnd_time()).getTime() - ft.parse(party.getNow_time()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            mBridalPartyLeftTime = 0;
        }
        // Only a positive gap starts a one-second timer; zero or negative hides the countdown
        // through stopBridalPartyCountDown.
        if (mBridalPartyLeftTime > 0) {
            mBridalPartyTimer = new CustomCountDownTimer(mBridalPartyLeftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick stores the remaining milliseconds and redraws the text with the
                    // party captured when the timer was built.
                    mBridalPartyLeftTime = millisUntilFinished;
                    updateCountDown(mBridalPartyLeftTime, party);
                }

                @Override
                public void onFinish() {
                    // When time runs out the countdown is hidden first, then the listener is told
                    // which party ended.
                    stopBridalPartyCountDown();
                    if (mOnBridalPartyListener != null)
                        mOnBridalPartyListener.countDownFinish(party);
                }
            };
            mBridalPartyTimer.start();
        } else stopBridalPartyCountDown();

    }

    /***
     * 更新婚礼派对的 CountDown
     * @param leftTime 差值
     * @param party    婚礼派对
     */
    public void updateCountDown(long leftTime, BridalParty party) {
        if (party == null) return;
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // The millisecond count is formatted as a GMT time of day, so 0 ms shows 00:00:00 and
        // 3723000 ms shows 01:01:03. The hour field then shows the total hours, so 25 h shows 25:00:00.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Whole hours come from a plain division, e.g. 3723000 / 3600000 = 1 gives "01".
        // substring(2) drops the formatter's two hour digits and keeps ":01:03", giving
        // "01:01:03".
        String status = String.format(Locale.US, "%02d", leftTime / 3600000L) + formatter.format(leftTime).substring(2);
        String bridalPartyString = String.format(CommonUtil.getString(R.string.cart_bridal_party_count_down_text_format), party.getName(), party.getValue(), status);
        mBridalPartyCountDownText.setText(bridalPartyString);
    }

    /***
     * 结束当前的婚礼派对
     */
    public void stopBridalPartyCountDown() {
        // Unlike stopBridalParty, this also clears and hides the countdown text and zeroes the
        // left time.
        if (mBridalPartyTimer != null) mBridalPartyTimer.stop();
        mBridalPartyLeftTime = 0;
        mBridalPartyCountDownText.setText("");
        mBridalPartyCountDownText.setVisibility(GONE);
    }

    /***
     * 判定当前婚礼派对是否有效，只要有 id，就是有效的
     * @param party    婚礼派对
     * @return boolean
     */
    public boolean isValidParty(BridalParty party) {
        return party != null && !TextUtils.isEmpty(party.getId());
    }

    /***
     * 判定当前婚礼派对是否拥有 CountDown
     * @param party    婚礼派对
     * @return boolean
     */
    public boolean hasCountDown(BridalParty party) {
        // Both times must be non-empty. The party must not be null here, which updateBridalParty
        // ensures by calling this only after isValidParty.
        return !TextUtils.isEmpty(party.getNow_time()) && !TextUtils.isEmpty(party.getEnd_time());
    }

    /***
     * 婚礼派对选择 dialog
     */
    public void showBridalPartySelectionDialog() {
        // Row 0 is always the default label and rows 1..n follow the list order, so the dialog
        // needs the list to exist.
        if (CheckNull.isNull(mBridalPartyData)) return;
        int initPosition = -1;
        // A dialog already on screen is not rebuilt, which keeps repeated taps on the row from
        // stacking dialogs.
        if (mBridalPartyDialog == null || !mBridalPartyDialog.isShowing()) {
            CommonUtil.arrowAnimation(mBridalPartyArrow, true);
            String[] bridalParties = new String[mBridalPartyData.size() + 1];
            bridalParties[0] = CommonUtil.getString(R.string.cart_bridal_party_selection_default);
            for (int i = 1; i <= mBridalPartyData.size(); i++) {
                BridalParty mBridalParty = mBridalPartyData.get(i - 1);
                // The loop does not break, so the last flagged party gets the initial check; -1
                // leaves no row checked.
                if (mBridalParty.isSelected()) initPosition = i;
                bridalParties[i] = String.format(CommonUtil.getString(R.string.cart_bridal_party_selection_format), mBridalParty.getName(), mBridalParty.getValue());
            }
            // A selection without an id, such as one reset to no party, checks row 0. Example:
            // three parties with the second flagged gives 2, but an id-less selection overrides it
            // to 0.
            if (mSelectedParty != null && TextUtils.isEmpty(mSelectedParty.getId()))
                initPosition = 0;
            // 初始选中的选项
            int finalInitPosition = initPosition;
            mBridalPartyDialog = new AlertDialog.Builder(mContext).setSingleChoiceItems(bridalParties, finalInitPosition, (dialog, which) -> {
                CommonUtil.arrowAnimation(mBridalPartyArrow, false);
                dialog.dismiss();
                // Picking the row that was already checked only closes the dialog; any other row
                // sends its party id, or an empty string for row 0.
                if (which != finalInitPosition) {//先判定是否选择了不同的选项
                    if (mOnBridalPartyListener != null) {
                        String id = (which == 0) ? "" : mBridalPartyData.get(which - 1).getId();
                        mOnBridalPartyListener.bridalPartySelect(id);
                    }
                }
            }).create();
            // With cancel off, only picking a row closes the dialog, and that is also where the
            // arrow animation is turned back.
            mBridalPartyDialog.setCancelable(false);
            mBridalPartyDialog.setCanceledOnTouchOutside(false);
            mBridalPartyDialog.show();
        }
    }

    /***
     * 切换婚礼派对成功
     */
    public void onSelectPartySuccess(BridalPartySelectResult result) {
        // A non-empty id marks the matching party selected, copies the result's now and end times
        // onto it and clears the flag on the previous one. If nothing matches, the selection stays
        // as it was.
        String id = result.getId();
        if (!TextUtils.isEmpty(id)) {
            for (BridalParty party : mBridalPartyData) {
                if (id.equals(party.getId())) {
                    party.setSelected(true);
                    //选择成功之后，更新婚礼派对的时间
                    party.setNow_time(result.getNow_time());
                    party.setEnd_time(result.getEnd_time());
                    if (mSelectedParty != null && mSelectedParty != party) mSelectedParty.setSelected(false);
                    mSelectedParty = party;
                    break;
                }
            }
        } else {
            // An empty id clears the old flag. A null id leaves no selection at all, while an
            // empty one uses mNoParty, and the two are drawn with different strings.
            if (mSelectedParty != null) mSelectedParty.setSelected(false);
            if (id == null) mSelectedParty = null;
            else mSelectedParty = mNoParty;
        }
        // update view
        setBridalPartyError(false);
        // Redrawing also restarts the countdown from the times just copied onto the party.
        updateBridalParty(mSelectedParty);
    }

    /**
     * Shows or hides the error text and mirrors the same flag into the row's selected state.
     */
    public void setBridalPartyError(boolean needCheck) {
        mBridalPartyError.setVisibility(needCheck ? VISIBLE : GONE);
        mBridalPartySelectionLL.setSelected(needCheck);
    }

    /***
     * 结束婚礼派对的计时
     */
    public void stopBridalParty() {
        // Only halts the timer and leaves the countdown text and left time as they are.
        if (mBridalPartyTimer != null) mBridalPartyTimer.stop();
    }

    /***
     * 是否需要进行婚礼派对的校验
     * @return boolean
     */
    public boolean needCheckBridalParty() {
        // True whenever a list is present and any selection exists, including the mNoParty
        // placeholder.
        return CheckNull.notNull(mBridalPartyData) && mSelectedParty != null;
    }

    /***
     * 获取当前选中的婚礼派对
     * @return BridalParty
     */
    public BridalParty getSelectedParty() {
        return mSelectedParty;
    }

    public void setSelectedParty(BridalParty mSelectedParty) {
        this.mSelectedParty = mSelectedParty;
    }

    /***
     * 获得当前的婚礼派对组
     * @return List<BridalParty>
     */
    public List<BridalParty> getBridalPartyData() {
        return mBridalPartyData;
    }

    public void setBridalPartyData(List<BridalParty> partyList) {
        mBridalPartyData = partyList;
    }

    /**
     * bridalPartySelect gets the id picked in the dialog (empty for the default row), dyeLotClick
     * gets the tapped tip view, and countDownFinish gets the party whose countdown ran out.
     */
    public interface OnBridalPartyListener {
        void bridalPartySelect(String id);

        void dyeLotClick(View textView);

        void countDownFinish(BridalParty bridalParty);
    }
}
