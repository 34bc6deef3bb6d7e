// Stand-in for the toast helper named j.a.a.a.c.r in this code.
package j.a.a.a.c;

import android.content.Context;
import android.widget.Toast;

public class r {
    /** Shows text in a short toast. */
    public static void b(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
