/*
 * Opens the private resource_pages preferences file and keeps one editor on it.
 */
package app.resource.remote

import android.content.Context

class ResourcePagePreferences(context: Context) {
    val prefs = context.getSharedPreferences("resource_pages", Context.MODE_PRIVATE)!!
    val editor = prefs.edit()!!
}
