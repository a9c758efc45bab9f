// Stand-in for a dialog library (not available): a DialogFragment whose subclasses fill a Builder in
// build(Builder); the fragment shows it as an AlertDialog. The builder is built on
// android.app.AlertDialog.Builder. Button listeners get the button view and do not close the dialog
// themselves; they call dismiss when they are done.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Fills the builder with this dialog's title, content and buttons and returns it.
     */
    protected abstract Builder build(Builder builder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return build(new Builder(getActivity())).create();
    }

    public static class Builder {

        private final Context context;
        /**
         * The library inflates its own styled dialog layout; here the platform AlertDialog's look
         * is used instead.
         */
        private final AlertDialog.Builder builder;

        private ListAdapter adapter;
        private int checkedItem = -1;
        private AdapterView.OnItemClickListener itemListener;

        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener neutralListener;

        public Builder(Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        /**
         * A list of the adapter's rows; checkedItem (or -1 for none) is shown checked, and a tap on
         * a row goes to the listener, which closes the dialog when it is done.
         */
        public Builder setItems(ListAdapter adapter, int checkedItem,
                AdapterView.OnItemClickListener listener) {
            this.adapter = adapter;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            builder.setAdapter(adapter, null);
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            builder.setPositiveButton(text, null);
            positiveListener = listener;
            return this;
        }

        /**
         * Only a resource id is taken here, for this button and the neutral one; the library also
         * takes the text itself.
         */
        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            builder.setNegativeButton(textRes, null);
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textRes, View.OnClickListener listener) {
            builder.setNeutralButton(textRes, null);
            neutralListener = listener;
            return this;
        }

        AlertDialog create() {
            final AlertDialog dialog = builder.create();
            if (adapter != null) {
                ListView list = dialog.getListView();
                if (checkedItem >= 0) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener(itemListener);
            }
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    setButtonListener(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
                    setButtonListener(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
                    setButtonListener(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), neutralListener);
                }
            });
            return dialog;
        }

        private static void setButtonListener(Button button, View.OnClickListener listener) {
            if (button != null && listener != null) {
                button.setOnClickListener(listener);
            }
        }
    }
}
