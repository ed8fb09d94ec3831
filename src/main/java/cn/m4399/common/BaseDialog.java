/*
 * Builds a dialog from options collected by a Builder: title, body, up to two buttons, theme,
 * layout, size and a cancelable flag. Builder stores each option in a BuildParams, fills in a
 * default layout and style when none is set, and hands the params to the protected constructor.
 * When the dialog is created it inflates the layout and finds the title and content frames, then
 * apply fills in the title, content and buttons in that order. The default title and message text
 * views come from a separately inflated section, and each is moved into its frame when it is used.
 */
package cn.m4399.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnRes;

/**
 * 通用对话框，完全同Android原生对话框机制
 *
 */
public class BaseDialog extends Dialog {

    protected static final String TAG = "BaseDialog";
    /**
     * Index passed as the which argument to the negative (left) listener; the positive (right)
     * listener gets BASE_DIALOG_RIGHT_INDEX, which is 1.
     */
    private static final int BASE_DIALOG_LEFT_INDEX = 0;
    private static final int BASE_DIALOG_RIGHT_INDEX = 1;
    /**
     * mTitleArea and mContentArea are assigned only in onCreate, and they stay null for a dialog
     * made without build params.
     */
    protected FrameLayout mTitleArea;
    protected FrameLayout mContentArea;
    /**
     * Holds the default title and message views until setTitle or setMessage moves them into a
     * visible frame.
     */
    protected LinearLayout mDefaultViews;
    protected View mRootView;
    protected BuildParams mBuildParams;

    /**
     * Without build params the dialog sets no layout of its own, and setTitle and setMessage are
     * ignored.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mDefaultViews = new LinearLayout(context);
    }

    /**
     * Called by Builder.build, which has already filled in layoutId and themeId, so the Dialog
     * gets the default style unless a positive theme was set.
     */
    protected BaseDialog(Context context, BuildParams params) {
        super(context, params.themeId);
        mBuildParams = params;

        // Inflated without a parent so that its children can later be detached and added to the
        // title and content frames.
        mDefaultViews = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(FtnnRes.RLayout("m4399_com_base_dialog_default_sections"),
                        null, false);
        // The flag comes from the builder and is false unless setCancelable(true) was called,
        // because boolean fields start as false.
        setCancelable(mBuildParams.cancelable);
    }

    /**
     * Looks up a view id by its resource name through FtnnRes; every view lookup in this class
     * goes through here.
     */
    private int ID(String name) {
        return FtnnRes.RId(name);
    }

    /**
     * A button is shown only when its text was set. A button whose listener is null still shows
     * its text but gets no click listener. Every view is looked up in the dialog layout, so a
     * layout without one of them skips that step.
     */
    private void buildBtnArea() {
        boolean showRightBtn = false;
        boolean showLeftBtn = false;

        if (mBuildParams.positiveBtnText != null) {
            showRightBtn = true;
        }

        if (mBuildParams.negativeBtnText != null) {
            showLeftBtn = true;
        }

        // The right button carries the positive choice, and it reports index 1 to its listener.
        Button rightBtn = (Button) findViewById(ID("base_dialog_right_btn"));
        if (rightBtn != null) {
            if (showRightBtn) {
                rightBtn.setText(mBuildParams.positiveBtnText);
                if (mBuildParams.positiveBtnListener != null) {
                    rightBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mBuildParams.positiveBtnListener.onClick(
                                    BaseDialog.this, BASE_DIALOG_RIGHT_INDEX);
                        }
                    });
                }
            } else {
                rightBtn.setVisibility(View.GONE);
            }
        }

        Button leftBtn = (Button) findViewById(ID("base_dialog_left_btn"));
        if (leftBtn != null) {
            if (showLeftBtn) {
                leftBtn.setText(mBuildParams.negativeBtnText);
                if (mBuildParams.negatvieBtnListener != null) {
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBuildParams.negatvieBtnListener.onClick(
                                    BaseDialog.this, BASE_DIALOG_LEFT_INDEX);
                        }
                    });
                }
            } else {
                leftBtn.setVisibility(View.GONE);
            }
        }

        // When both texts are null, the whole button container is set to GONE, not just the two
        // buttons, so the row takes no space.
        if (!showLeftBtn && !showRightBtn) {
            LinearLayout btns = (LinearLayout) findViewById(ID("base_dialog_ll_btns_container"));
            if (btns != null) {
                btns.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A custom content view takes priority over the message; with neither set, setMessage gets
     * null and leaves the content frame empty.
     */
    private void buildContentArea() {
        if (mBuildParams.mainContent != null) {
            mContentArea.addView(mBuildParams.mainContent);
        } else {
            setMessage(mBuildParams.message);
        }
    }

    /**
     * Priority is the custom title view, then the title text; with neither set, both the title
     * frame and the separator image are hidden.
     */
    private void buildTitleArea() {
        if (mBuildParams.titleView != null) {
            mTitleArea.addView(mBuildParams.titleView);
        } else if (mBuildParams.titleText != null) {
            setTitle(mBuildParams.titleText);
        } else {
            mTitleArea.setVisibility(View.GONE);
            ImageView separator = (ImageView) findViewById(ID("base_dialog_separator"));
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing for a dialog constructed with only a theme.
     */
    protected void apply() {
        if (mBuildParams != null) {
            buildTitleArea();
            buildContentArea();
            buildBtnArea();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog made with only a theme keeps whatever content the caller sets, and none of the
        // builder steps below run.
        if (mBuildParams == null) {
            return;
        }
        // When a size is set, the inflated root becomes the content with width size.first and
        // height size.second; otherwise the layout is set by id and keeps its own size.
        LinearLayout dlg = (LinearLayout) LayoutInflater.from(getContext()).inflate(mBuildParams.layoutId, null, false);
        if (mBuildParams.size != null) {
            setContentView(dlg, new ViewGroup.LayoutParams(mBuildParams.size.first,
                    mBuildParams.size.second));
        } else {
            setContentView(mBuildParams.layoutId);
        }

        // 标题区域
        mTitleArea = (FrameLayout) findViewById(ID("base_dialog_title_erea"));
        // 内容区域
        mContentArea = (FrameLayout) findViewById(ID("base_dialog_main_content"));
        // Fills in title, then content, then buttons; the two frames found just above must be set
        // first, because each build step adds views to them.
        apply();
    }

    /**
     * Moves the default message view out of mDefaultViews into the content frame. It acts only
     * after onCreate has set the frame, and only while the view is still inside mDefaultViews.
     * After the first move, a later call finds no view and changes nothing. A null message is
     * ignored.
     */
    public void setMessage(CharSequence message) {
        TextView messageView = (TextView) mDefaultViews.findViewById(ID("base_dialog_default_content"));
        if (message != null && messageView != null && mContentArea != null) {
            messageView.setText(message);
            mDefaultViews.removeView(messageView);
            mContentArea.addView(messageView);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) mDefaultViews.findViewById(ID("base_dialog_default_title"));
        if (title != null && titleView != null && mTitleArea != null) {
            titleView.setText(title);
            mDefaultViews.removeView(titleView);
            mTitleArea.addView(titleView);
        }
    }

    /**
     * Fields not set through Builder stay null, 0 or false; the dialog treats a null text or view
     * as absent, and Builder.build replaces a layoutId or themeId of 0 or less.
     */
    private static class BuildParams {
        public int themeId;
        public int layoutId;
        public Pair<Integer, Integer> size;
        public Context context;
        // Button相关到内部，只需要知道DialogInterface
        public DialogInterface.OnClickListener negatvieBtnListener;// 左
        public DialogInterface.OnClickListener positiveBtnListener;// 右
        // 标题
        public CharSequence titleText;
        public View titleView;
        // 内容
        public CharSequence message;
        public View mainContent;
        // Flags
        public boolean cancelable;

        public BuildParams(Context context) {
            super();
            this.context = context;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("BuildParams [mCancelable=").append(cancelable)
                    .append(", mTitleText=").append(titleText)
                    .append(", mMessage=").append(message)
                    .append(", mPositiveButtonText=").append(positiveBtnText)
                    .append(", mNegativeButtonText=").append(negativeBtnText)
                    .append("]");
            return sb.toString();
        }

        public CharSequence negativeBtnText;
        public CharSequence positiveBtnText;
    }

    public static class Builder {

        public BuildParams mParams;

        /**
         * Rejects any context that is not an Activity with IllegalArgumentException, so a
         * constructed builder always holds params.
         */
        public Builder(Context context) {
            if (context instanceof Activity) {
                mParams = new BuildParams(context);
            } else {
                throw new IllegalArgumentException(
                        "Only Activit context can be used to create BaseDialog");
            }
        }

        public BaseDialog build() {
            // Any id of 0 or less counts as unset and is replaced by the default layout, and the
            // theme below is handled the same way. The params object itself is passed to the
            // dialog, so builder calls made after build still change what onCreate reads.
            if (0 >= mParams.layoutId) {
                mParams.layoutId = FtnnRes.RLayout("m4399_com_base_dialog");
            }
            if (0 >= mParams.themeId) {
                mParams.themeId = FtnnRes.RStyle("m4399BaseDialogStyle");
            }
            return new BaseDialog(mParams.context, mParams);
        }

        public Builder setCancelable(boolean flag) {
            mParams.cancelable = flag;
            return this;
        }

        public Builder setContentView(View view) {
            mParams.mainContent = view;
            return this;
        }

        public Builder setLayoutId(int layout) {
            mParams.layoutId = layout;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mParams.message = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
            mParams.negativeBtnText = text;
            mParams.negatvieBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
            mParams.positiveBtnText = text;
            mParams.positiveBtnListener = listener;
            return this;
        }

        public Builder setSize(Pair<Integer, Integer> size) {
            mParams.size = size;
            return this;
        }

        public Builder setTheme(int theme) {
            mParams.themeId = theme;
            return this;
        }

        /**
         * A null view is ignored and any view set earlier is kept; a title view takes priority
         * over title text.
         */
        public Builder setTitle(View view) {
            if (view != null) {
                mParams.titleView = view;
            }
            return this;
        }

        /**
         * Title text is used only when no title view was set; passing null hides the title area
         * unless a view is set.
         */
        public Builder setTitle(CharSequence title) {
            mParams.titleText = title;
            return this;
        }

    }
}
