/*
 * Stand-in for ActionSheet (com.baoyz.actionsheet): a support Fragment, added under the builder's
 * tag, that lays a dimmed panel over the activity's content with one button per title and a
 * cancel button. A title button calls onOtherButtonClick(sheet, index); every way out dismisses
 * the sheet and calls onDismiss(sheet, isCancel).
 */
package com.baoyz.actionsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActionSheet extends Fragment {
    private static final String ARG_CANCEL = "cancel_title";
    private static final String ARG_TITLES = "other_titles";
    private static final String ARG_OUTSIDE = "cancelable_outside";

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private ActionSheetListener listener;
    private View overlay;
    private boolean dismissed;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener == null && getActivity() instanceof ActionSheetListener) {
            // after the activity was recreated the builder's listener is gone
            listener = (ActionSheetListener) getActivity();
        }
        if (overlay == null && !dismissed) {
            overlay = buildOverlay();
            ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(overlay);
        }
    }

    private View buildOverlay() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout dim = new FrameLayout(getActivity());
        dim.setBackgroundColor(0x88000000);
        dim.setClickable(true);
        if (args.getBoolean(ARG_OUTSIDE)) {
            dim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(true);
                }
            });
        }
        // The panel and its buttons get plain default styling and appear and go with no animation
        // in this stub, unlike the library, which styles its buttons from the actionSheetStyle
        // theme attribute and slides the panel in and out.
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFF0F0F0);
        panel.setClickable(true);
        String[] titles = args.getStringArray(ARG_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                Button button = new Button(getActivity());
                button.setText(titles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onOtherButtonClick(ActionSheet.this, index);
                        dismiss(false);
                    }
                });
                panel.addView(button, new LinearLayout.LayoutParams(-1, -2));
            }
        }
        Button cancel = new Button(getActivity());
        cancel.setText(args.getString(ARG_CANCEL, ""));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(-1, -2));
        dim.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return dim;
    }

    /** Removes the panel and the fragment and reports once. */
    private void dismiss(boolean isCancel) {
        if (dismissed) return;
        dismissed = true;
        removeOverlay();
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (listener != null) listener.onDismiss(this, isCancel);
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    @Override
    public void onDestroy() {
        // a recreated activity gets a fresh panel from onStart
        removeOverlay();
        super.onDestroy();
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String tag = "actionSheet";
        private String cancelTitle = "";
        private String[] otherTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCancelButtonTitle(int resId) {
            this.cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL, cancelTitle);
            args.putStringArray(ARG_TITLES, otherTitles);
            args.putBoolean(ARG_OUTSIDE, cancelableOnTouchOutside);
            sheet.setArguments(args);
            sheet.listener = listener;
            fragmentManager.beginTransaction().add(sheet, tag).commitAllowingStateLoss();
            return sheet;
        }
    }
}
