// Stand-in for a dialog library (not available): the dialog builder handed to o.a(c_2), built on
// android.app.AlertDialog.Builder. Button listeners get the button view and do not close the dialog
// themselves; they call dismiss when they are done.
package b.a.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public class c_2 {

    private final Context context;
    private final AlertDialog.Builder builder;

    private ListAdapter adapter;
    private int checkedItem = -1;
    private AdapterView.OnItemClickListener itemListener;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener neutralListener;

    public c_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public c_2 a(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    /** Title. */
    public c_2 a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** Message. */
    public c_2 b(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    /** Message. */
    public c_2 b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** Content view. */
    public c_2 a(View view) {
        builder.setView(view);
        return this;
    }

    /**
     * A list of the adapter's rows; checkedItem (or -1 for none) is shown checked, and a tap on a row
     * goes to the listener, which closes the dialog when it is done.
     */
    public c_2 a(ListAdapter adapter, int checkedItem, AdapterView.OnItemClickListener listener) {
        this.adapter = adapter;
        this.checkedItem = checkedItem;
        this.itemListener = listener;
        builder.setAdapter(adapter, null);
        return this;
    }

    /** Positive button. */
    public c_2 a(int textRes, View.OnClickListener listener) {
        return a(context.getText(textRes), listener);
    }

    /** Positive button. */
    public c_2 a(CharSequence text, View.OnClickListener listener) {
        builder.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    /** Negative button. */
    public c_2 b(int textRes, View.OnClickListener listener) {
        builder.setNegativeButton(textRes, null);
        negativeListener = listener;
        return this;
    }

    /** Neutral button. */
    public c_2 c(int textRes, View.OnClickListener listener) {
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
