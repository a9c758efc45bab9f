// Stand-in for a dialog library (not available): builder of a simple message dialog with OK/Cancel
// buttons; the button pressed is reported through e to the target fragment, or else the activity.
package b.a.a.a.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class s {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_REQUEST_CODE = "request_code";

    private final FragmentManager manager;
    private final Bundle args = new Bundle();
    private Fragment target;

    s(FragmentManager manager) {
        this.manager = manager;
    }

    /** Message. */
    public s a(CharSequence message) {
        args.putCharSequence(ARG_MESSAGE, message);
        return this;
    }

    /** The fragment told of the button pressed, and the request code it gets. */
    public s a(Fragment target, int requestCode) {
        this.target = target;
        args.putInt(ARG_REQUEST_CODE, requestCode);
        return this;
    }

    /** Positive button text. */
    public s c(int textRes) {
        args.putInt(ARG_POSITIVE, textRes);
        return this;
    }

    /** Negative button text. */
    public s d(int textRes) {
        args.putInt(ARG_NEGATIVE, textRes);
        return this;
    }

    /** Shows the dialog. */
    public o c() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setArguments(args);
        if (target != null) {
            dialog.setTargetFragment(target, args.getInt(ARG_REQUEST_CODE));
        }
        dialog.show(manager, SimpleDialog.class.getName());
        return dialog;
    }

    public static class SimpleDialog extends o {

        private e listener() {
            if (getTargetFragment() instanceof e) {
                return (e) getTargetFragment();
            }
            if (getActivity() instanceof e) {
                return (e) getActivity();
            }
            return null;
        }

        @Override
        protected c_2 a(c_2 builder) {
            Bundle args = getArguments();
            final int requestCode = args.getInt(ARG_REQUEST_CODE);
            builder.b(args.getCharSequence(ARG_MESSAGE));
            if (args.containsKey(ARG_POSITIVE)) {
                builder.a(args.getInt(ARG_POSITIVE), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        e listener = listener();
                        if (listener != null) {
                            listener.a(requestCode);
                        }
                        dismiss();
                    }
                });
            }
            if (args.containsKey(ARG_NEGATIVE)) {
                builder.b(args.getInt(ARG_NEGATIVE), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        e listener = listener();
                        if (listener != null) {
                            listener.b(requestCode);
                        }
                        dismiss();
                    }
                });
            }
            return builder;
        }
    }
}
