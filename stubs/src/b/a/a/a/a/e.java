// Stand-in for a dialog library (not available): the listener told which button of a simple dialog
// (see s) was pressed, with the request code the dialog was shown with.
package b.a.a.a.a;

public interface e {

    /** Positive button. */
    void a(int requestCode);

    /** Negative button. */
    void b(int requestCode);

    /** Neutral button. */
    void c(int requestCode);
}
