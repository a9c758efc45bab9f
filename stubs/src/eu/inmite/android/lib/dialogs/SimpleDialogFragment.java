// Stand-in for a dialog library (not available): a simple message dialog with OK/Cancel buttons, made
// by its SimpleDialogBuilder; the button pressed is reported through ISimpleDialogListener to the
// target fragment, or else the activity. Subclasses fill a dialog of their own in build(Builder).
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * A builder for a simple message dialog shown in the given fragment manager.
     */
    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager manager) {
        // The context argument is ignored, unlike the library, whose builder keeps it to resolve
        // strings.
        return new SimpleDialogBuilder(manager);
    }

    private ISimpleDialogListener listener() {
        if (getTargetFragment() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getTargetFragment();
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        if (args.containsKey(ARG_POSITIVE)) {
            builder.setPositiveButton(args.getInt(ARG_POSITIVE), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = listener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(requestCode);
                    }
                    dismiss();
                }
            });
        }
        if (args.containsKey(ARG_NEGATIVE)) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = listener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(requestCode);
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * No title or neutral button can be set here, so onNeutralButtonClicked is never called; the
     * library's builder also offers setTitle and setNeutralButtonText.
     */
    public static class SimpleDialogBuilder {

        private final FragmentManager manager;
        private final Bundle args = new Bundle();
        private Fragment target;

        SimpleDialogBuilder(FragmentManager manager) {
            this.manager = manager;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        /** The fragment told of the button pressed, and the request code it gets. */
        public SimpleDialogBuilder setTargetFragment(Fragment target, int requestCode) {
            this.target = target;
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textRes) {
            args.putInt(ARG_POSITIVE, textRes);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textRes) {
            args.putInt(ARG_NEGATIVE, textRes);
            return this;
        }

        public SimpleDialogFragment show() {
            SimpleDialogFragment dialog = new SimpleDialogFragment();
            dialog.setArguments(args);
            if (target != null) {
                dialog.setTargetFragment(target, args.getInt(ARG_REQUEST_CODE));
            }
            dialog.show(manager, SimpleDialogFragment.class.getName());
            return dialog;
        }
    }
}
