// Stand-in for the Google Mobile Ads native ad options.
package com.google.android.gms.internal.ads

import f.d.b.b.a.t

class zzady(val videoOptions: t)

class zzagy(vararg val options: Any?)
