// Stand-in for the Alipay helper of the app maker's own pay module, which can't be had here; the
// app reaches it only by this obfuscated name. It pays through the PayTask stand-in, so it never pays.
package d.o.a.a.a;

/**
 * The helper: one shared instance in {@link #c} and the result callback in {@link #b}; the
 * Runnable {@link d.o.a.a.a.b} runs a payment and reports to that callback.
 */
public class a {

    public static a c;

    public b b;

    /** The pay result: success with the result text, fail with the reason, or a failed auth. */
    public interface b {
        void success(String data);

        void fail(String data);

        void authFail();
    }
}
