// Stand-in for Google Mobile Ads classes, by their obfuscated names.
package f.d.b.b.a

import android.content.Context
import f.d.b.b.e.a.cs2
import f.d.b.b.e.a.v1

class t(val options: a) {
    class a
}

class e_2(val b: Context, val c: v1, val a_4: cs2)
