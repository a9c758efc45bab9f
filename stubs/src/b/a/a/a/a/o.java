// Stand-in for a dialog library (not available): a DialogFragment whose subclasses fill a builder (c_2)
// in a(c_2); the fragment shows it as an AlertDialog.
package b.a.a.a.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public abstract class o extends DialogFragment {

    /**
     * A builder for a simple message dialog shown in the given fragment manager.
     */
    public static s a(Context context, FragmentManager manager) {
        return new s(manager);
    }

    /**
     * Fills the builder with this dialog's title, content and buttons and returns it.
     */
    protected abstract c_2 a(c_2 builder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return a(new c_2(getActivity())).create();
    }
}
