/*
 * Shows a non-cancelable consent dialog whose theme, layout, view ids, strings and colour are all
 * looked up by name in the host package at run time. It reports each user action to a single
 * registered OnClickListener. The constructor shows the dialog before initView wires it. In the
 * checkbox text, two key strings are found with indexOf and turned into coloured, 14dp,
 * non-underlined links that call onProtocol and onPrivacy. The buttons call onRefuse, or onAgree
 * with the checkbox state. Every callback is skipped while no listener is set.
 */
package com.prireza.util.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Covers the deprecated single-argument Resources.getColor used for the link colour.
 */
@SuppressWarnings("deprecation")
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity context) {
        // Resources are resolved by name instead of through generated R fields; a name that is not
        // found gives id 0.
        super(context, context.getResources().getIdentifier("PrivacyThemeDialog", "style", context.getPackageName()));
        setContentView(context.getResources().getIdentifier("dialog_privacy", "layout", context.getPackageName()));
        // Because the dialog is not cancelable, super.onBackPressed leaves it open, and the back
        // key only reaches the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // show() runs before initView so the content view is attached for findViewById. The
        // listener is still null here, which is why every handler checks it at click time.
        show();
        // The application context is used only for resource lookups; the views come from the
        // dialog itself.
        initView(context.getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onClickListener != null) {
            onClickListener.onBackPressed();
        }
    }

    /**
     * onAgree receives whether the checkbox was ticked at the moment of the tap.
     */
    public interface OnClickListener {
        void onRefuse();
        void onAgree(boolean isCheck);
        void onProtocol();
        void onPrivacy();
        void onBackPressed();
    }
    
    private void initView(Context context) {
        int xid_tv_protocol_main = context.getResources().getIdentifier("tv_protocol_main", "id", context.getPackageName());
        int xid_cb_protocol = context.getResources().getIdentifier("cb_protocol", "id", context.getPackageName());
        int xid_tv_protocol_checkbox = context.getResources().getIdentifier("tv_protocol_checkbox", "id", context.getPackageName());
        int xid_btn_refuse = context.getResources().getIdentifier("btn_refuse", "id", context.getPackageName());
        int xid_btn_agree = context.getResources().getIdentifier("btn_agree", "id", context.getPackageName());
        int xproto_checkbox_content = context.getResources().getIdentifier("protocol_checkbox_content", "string", context.getPackageName());
        int xprivacy_tips_key1 = context.getResources().getIdentifier("privacy_tips_key1", "string", context.getPackageName());
        int xprivacy_tips_key2 = context.getResources().getIdentifier("privacy_tips_key2", "string", context.getPackageName());
        int xid_xgColorBlue = context.getResources().getIdentifier("xgColorBlue", "color", context.getPackageName());

        TextView privacy_text = this.findViewById(xid_tv_protocol_main);
        // Makes the main text scrollable by touch inside its own view.
        privacy_text.setMovementMethod(ScrollingMovementMethod.getInstance());

        final CheckBox cb_protocol = this.findViewById(xid_cb_protocol);
        final TextView tv_protocol_checkbox = this.findViewById(xid_tv_protocol_checkbox);
        final TextView btn_refuse = this.findViewById(xid_btn_refuse);
        final TextView btn_agree = this.findViewById(xid_btn_agree);

        String checkBoxText = context.getResources().getString(xproto_checkbox_content);
        String key1 = context.getResources().getString(xprivacy_tips_key1);
        String key2 = context.getResources().getString(xprivacy_tips_key2);
        int k1Index = checkBoxText.indexOf(key1);
        int k2Index = checkBoxText.indexOf(key2);
        SpannableString msp = new SpannableString(checkBoxText);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(xid_xgColorBlue)), k1Index, k1Index + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(xid_xgColorBlue)), k2Index, k2Index + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes 14 a density-independent size rather than raw pixels.
        msp.setSpan(new AbsoluteSizeSpan(14, true), k1Index, k1Index + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(14, true), k2Index, k2Index + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onProtocol();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the default link colour and underline, so
                // the colour set by the ForegroundColorSpan shows instead.
                ds.setUnderlineText(false);
            }
        }, k1Index, k1Index + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onPrivacy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, k2Index, k2Index + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the background LinkMovementMethod would paint over a
        // pressed link.
        tv_protocol_checkbox.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps to the ClickableSpan onClick methods; without it
        // the links do nothing.
        tv_protocol_checkbox.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol_checkbox.setText(msp);

        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onRefuse();
                }
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the checkbox state through, so the listener decides what an unticked
                    // agree means.
                    onClickListener.onAgree(cb_protocol.isChecked());
                }
            }
        });
    }
        
    /**
     * Holds one listener only: setting a new one replaces the old, and null turns off every
     * callback.
     */
    private OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
