/*
 * Shows a non-cancelable dialog that guides the user through installing or upgrading an in-app
 * billing APK, driven by callbacks from an IabCheckController. onCreate inflates a base layout
 * with title, content and button containers. initView then detaches the title text, message text
 * and progress views from a separate content layout so they can be swapped into those containers
 * later. onCheckFinished shows the dialog and picks the title, message and positive action from
 * the result code. onDownloadStart, onDownloading, onDownloadFinished and onError reuse the same
 * dialog to show progress, install the file or offer a retry, through title, message and button
 * setters overridden to work on these custom views.
 */
package cn.m4399.iab.iabutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.util.Locale;

public class IabUpgradeDialog extends AlertDialog implements IabListener.IabUpgradeListener {
    /**
     * Container whose single child is swapped between the message text and the progress row.
     */
    protected FrameLayout mContentArea;
    /**
     * Used only as a source of views; its children are detached in initView and placed into the
     * title and content containers instead.
     */
    protected ViewGroup mDefaultViews;
    /**
     * Progress row holding the percentage text and bar; it is moved into mContentArea when a
     * download starts.
     */
    private ViewGroup mMessageProgressView;
    private TextView mMessageTextView;
    // Downloading progress
    private TextView mPercentTextview;
    private ProgressBar mPrgressBar;
    protected FrameLayout mTitleArea;
    private TextView mTitleTextView;
    /**
     * Supplies the install, download, cancel and retry actions; set once in the constructor.
     */
    private IabCheckController mUpgradeController;

    /**
     * Positive action when a local APK is ready: starts installation and closes the dialog.
     */
    DialogInterface.OnClickListener mInstallApkHandler = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mUpgradeController.installLocalIabApk();
            dialog.dismiss();
        }
    };

    /**
     * Positive action for the online cases; it leaves the dialog open because onDownloadStart then
     * turns it into a progress view.
     */
    DialogInterface.OnClickListener mUpgradeApkHandler = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mUpgradeController.downloadIabApk();
        }
    };

    public IabUpgradeDialog(Context context, IabCheckController controller) {
        super(context, FtnnRes.RStyle("m4399WhiteDialogStyle"));
        // Non-cancelable, so the back key cannot close it; only the buttons or a finished download
        // dismiss it.
        setCancelable(false);
        mUpgradeController = controller;
    }

    private int RId(String resName) {
        return FtnnRes.RId(resName);
    }

    private String getString(String resName) {
        return FtnnRes.RStringStr(resName);
    }

    /**
     * Must run after setContentView, because findViewById for the title and content areas searches
     * the base layout installed in onCreate.
     */
    private void initView() {
        mDefaultViews = (LinearLayout) getLayoutInflater().inflate(
                FtnnRes.RLayout("m4399_rec_iab_upgrade_dialog_content"),
                null, false);
        mTitleArea = (FrameLayout) findViewById(RId("fl_title_erea"));
        mContentArea = (FrameLayout) findViewById(RId("fl_main_content"));

        // Preset the default contents views.
        mTitleTextView = (TextView) mDefaultViews.findViewById(RId("tv_check_result_title"));
        // Each view is removed from its inflated parent because a View can have only one parent;
        // without this, the later addView into mTitleArea or mContentArea would throw.
        if (null != mTitleTextView)
            mDefaultViews.removeView(mTitleTextView);

        mMessageTextView = (TextView) mDefaultViews
                .findViewById(RId("tv_check_result_message"));
        if (null != mMessageTextView)
            mDefaultViews.removeView(mMessageTextView);

        mMessageProgressView = (ViewGroup) mDefaultViews.findViewById(RId("ll_upgrade_indicator"));
        if (null != mMessageProgressView) {
            mPercentTextview = (TextView) mMessageProgressView
                    .findViewById(RId("tv_upgrade_percentage"));
            // Placeholder label shown before any progress arrives; setPercentageText replaces it
            // with the formatted resource string.
            mPercentTextview.setText("%" + 0);
            mPrgressBar = (ProgressBar) mMessageProgressView
                    .findViewById(RId("pgb_upgrade_percentage"));
            mDefaultViews.removeView(mMessageProgressView);
        }
    }

    /**
     * Private overload for arbitrary views, used for the progress row; it passes the view straight
     * to addView and has no null branch, unlike the CharSequence version.
     */
    private void setMessage(View view) {
        if (null != mContentArea) {
            mContentArea.setVisibility(View.VISIBLE);
            mContentArea.removeAllViews();
            mContentArea.addView(view);
        }
    }

    private void setPercentagePrgress(int percentage) {
        if (null != mPrgressBar) {
            mPrgressBar.setProgress(percentage);
        }
    }

    private void setPercentageText(int percentage) {
        if (null != mPercentTextview) {
            // A fixed locale keeps the number formatting independent of the device locale; the
            // resource string is filled with the integer, e.g. 42.
            String text = String.format(Locale.CHINA,
                    getString("m4399_rec_iab_download_percentage"), percentage);
            mPercentTextview.setText(text);
        }
    }

    @Override
    public void onCheckFinished(IabResult result) {
        // Called first so onCreate and initView have run and the custom views exist before the
        // setters below use them.
        show();

        int cause = result.getCode();
        String titleRes = null, contentRes = null, buttonRes = null;
        OnClickListener buttonHandler = null;
        switch (cause) {
            case IabResult.IAB_TO_INSTALL_LOCAL_APK:
                titleRes = "m4399_rec_iab_install_title";
                contentRes = "m4399_rec_iab_apk_not_installed";
                buttonRes = "m4399_rec_iab_intall_now";
                buttonHandler = mInstallApkHandler;
                break;
            case IabResult.IAB_TO_UPGRADE_ONLINE_APK:
                titleRes = "m4399_rec_iab_upgrade_title";
                contentRes = "m4399_rec_iab_apk_version_outdate";
                buttonRes = "m4399_rec_iab_upgrade_now";
                buttonHandler = mUpgradeApkHandler;
                break;
            // Same text as IAB_TO_INSTALL_LOCAL_APK, but the button downloads the apk instead of
            // installing a local copy.
            case IabResult.IAB_TO_INSTALL_ONLINE_APK:
                titleRes = "m4399_rec_iab_install_title";
                contentRes = "m4399_rec_iab_apk_not_installed";
                buttonRes = "m4399_rec_iab_intall_now";
                buttonHandler = mUpgradeApkHandler;
                break;
            // An unrecognized code is only logged and leaves the title, message, positive label
            // and handler as null.
            default:
                FtnnLog.e("", "Unknown circunstance: " + cause);
                break;
        }
        setTitle(getString(titleRes));
        setMessage(getString(contentRes));
        // In every check outcome the negative button just closes the dialog.
        setButton(BUTTON_NEGATIVE, getString("m4399_rec_iab_cancel_upgrade"),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        setButton(BUTTON_POSITIVE, getString(buttonRes), buttonHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup specialViews = (ViewGroup) getLayoutInflater().inflate(
                FtnnRes.RLayout("m4399_rec_iab_upgrade_dialog_base"), null, false);
        int width = getContext().getResources().getDimensionPixelSize(
                FtnnRes.RDimen("m4399_com_base_dialog_width"));
        setContentView(specialViews, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
    }

    @Override
    public void onDownloadFinished() {
        // Closes the dialog before asking the controller to install the downloaded APK.
        dismiss();
        mUpgradeController.installLocalIabApk();
    }

    @Override
    public void onDownloadStart() {
        // A null title hides the title area and separator, and the progress row replaces the
        // message text.
        setTitle(null);
        setMessage(mMessageProgressView);
        setButton(BUTTON_NEGATIVE, getString("m4399_rec_iab_cancel_upgrade"),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling during a download stops the controller's work as well as
                        // closing the dialog.
                        mUpgradeController.cancel();
                        dialog.dismiss();
                    }
                });
        // A null label hides the positive button, so only cancel remains while downloading;
        // setButton never attaches this listener because the text is empty.
        setButton(BUTTON_POSITIVE, null, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NOT IMPLEMENT
            }
        });
    }

    @Override
    public void onDownloading(int currentByte, int totalByte) {
        // The product is computed as long so large byte counts do not overflow int, e.g. 1,500,000
        // of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50. A zero or negative total gives 0,
        // and values above 100 are capped below.
        int percentage = totalByte > 0 ? (int) (currentByte * 100L / totalByte) : 0;
        FtnnLog.v("", percentage);
        if (percentage > 100)
            percentage = 100;
        setPercentageText(percentage);
        setPercentagePrgress(percentage);
    }

    @Override
    public void onError(String reason) {
        setTitle(getString("m4399_rec_iab_error_title"));
        setMessage(reason);
        setButton(BUTTON_NEGATIVE, getString("m4399_rec_iab_close_dialog"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setButton(BUTTON_POSITIVE, getString("m4399_rec_iab_retry_download"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry does not dismiss; the dialog stays open so the controller's later
                // callbacks can update it.
                mUpgradeController.retry();
            }
        });
    }

    @Override
    public void setButton(final int whichButton, CharSequence text, final OnClickListener listener) {
        // Replaces AlertDialog's own button handling with the layout's two buttons; any constant
        // other than negative or positive throws IllegalArgumentException.
        if (whichButton != BUTTON_NEGATIVE && whichButton != BUTTON_POSITIVE) {
            throw new IllegalArgumentException("The buttong with no " + whichButton
                    + " is not support.");
        }
        LinearLayout btns = (LinearLayout) findViewById(RId("ll_btns_container"));
        Button negBtn = (Button) findViewById(RId("btn_negative"));
        Button posBtn = (Button) findViewById(RId("btn_positive"));
        Button targetBtn = null;
        if (whichButton == BUTTON_NEGATIVE) {
            targetBtn = negBtn;
        } else if (whichButton == BUTTON_POSITIVE) {
            targetBtn = posBtn;
        }
        if (null != btns && null != targetBtn) {
            // Null or empty text hides only this button. Otherwise the button and its container
            // are shown, and the DialogInterface listener is wrapped so it receives this dialog
            // and the button constant.
            if (!TextUtils.isEmpty(text)) {
                btns.setVisibility(View.VISIBLE);
                targetBtn.setText(text);
                targetBtn.setVisibility(View.VISIBLE);
                targetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(IabUpgradeDialog.this, whichButton);
                    }
                });
            } else {
                targetBtn.setVisibility(View.GONE);
            }
        }

        // When neither button is visible, the whole button row is hidden so no empty bar remains.
        if (null != negBtn && negBtn.getVisibility() != View.VISIBLE) {
            if (null != posBtn && posBtn.getVisibility() != View.VISIBLE) {
                if (null != btns) {
                    btns.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Does nothing until initView has set the views. A null message hides the content area;
        // otherwise the shared TextView becomes its only child, replacing the progress row if
        // present.
        if (null != mMessageTextView && null != mContentArea) {
            if (message != null) {
                mMessageTextView.setText(message);
                mContentArea.setVisibility(View.VISIBLE);
                mContentArea.removeAllViews();
                mContentArea.addView(mMessageTextView);
            } else {
                mContentArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The separator's visibility follows the title's, so it never shows while the title area
        // is hidden.
        ImageView iv_separator = (ImageView) findViewById(RId("iv_separator"));
        if (null != mTitleTextView && null != mTitleArea) {
            if (title != null) {
                mTitleTextView.setText(title);
                mTitleArea.setVisibility(View.VISIBLE);
                if (null != iv_separator) {
                    iv_separator.setVisibility(View.VISIBLE);
                }
                mTitleArea.removeAllViews();
                mTitleArea.addView(mTitleTextView);
            } else {
                mTitleArea.setVisibility(View.GONE);
                if (null != iv_separator) {
                    iv_separator.setVisibility(View.GONE);
                }
            }
        }
    }
}
