// Stand-in for a dialog library (not available): the listener told which button of a simple dialog
// (see SimpleDialogFragment) was pressed, with the request code the dialog was shown with.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
