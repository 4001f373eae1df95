/*
 * Keeps OkHttp cookies per host under the CookieStore lock. Responses replace cookies by name, and
 * requests get only the unexpired ones that match the URL.
 */
package app.device

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * In-memory cookies, kept per host for the life of the process.
 */
object CookieStore {
    private val cookies = HashMap<String, MutableList<Cookie>>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@CookieStore) {
                val stored = this@CookieStore.cookies.getOrPut(url.host) { ArrayList() }
                // A new "sid" removes the stored "sid" first, so each name appears once per host.
                stored.removeAll { old -> cookies.any { it.name == old.name } }
                stored.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(this@CookieStore) {
            // Expired cookies are skipped here but stay stored.
            cookies[url.host]?.filter { it.expiresAt > System.currentTimeMillis() && it.matches(url) } ?: emptyList()
        }
    }
}
