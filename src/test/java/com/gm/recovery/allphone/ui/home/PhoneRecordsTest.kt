/*
 * Robolectric tests for the call log, contacts and SMS screens. Each screen reads rows from a
 * RowsProvider registered with ShadowContentResolver under the authority it queries. The details
 * screen also looks up the number's region on a BackendStubServer, whose base URL goes through the
 * "allphone.server" system property. Each test registers its providers first, then builds the
 * activity, then reads the row views it rendered. setUp grants the read permissions for all three
 * sources and starts the server, and tearDown clears the property, stops the server and stops
 * Koin.
 */
package com.gm.recovery.allphone.ui.home

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.util.index.HeaderRecyclerAndFooterWrapperAdapter
import com.gm.recovery.allphone.util.index.ViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.koin.core.context.stopKoin
import stubserver.BackendStubServer
import java.util.Calendar

/** The phone's call log, contacts and messages, read from providers the test stands in with. */
@RunWith(RobolectricTestRunner::class)
class PhoneRecordsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendStubServer

    /** A device provider: fixed rows, a `column=?` selection and a `column DESC` order. */
    class RowsProvider(private val columns: Array<String>, private val rows: List<Array<Any?>>) : ContentProvider() {
        /**
         * Keeps every cursor handed out, so a test can check afterwards that the screen closed it.
         */
        val served = mutableListOf<Cursor>()
        override fun onCreate() = true
        /**
         * Understands only a selection of the form "column=?", compared with args[0], and a sort
         * order of the form "column DESC". Each projected column must be one of columns. The sort
         * column must hold Long values, because of the cast.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            var picked = rows
            if (selection != null) picked = picked.filter { it[col(selection.substringBefore("="))] == args!![0] }
            if (sortOrder != null) picked = picked.sortedByDescending { it[col(sortOrder.substringBefore(" "))] as Long }
            val cols = projection ?: columns
            return MatrixCursor(cols).apply { picked.forEach { r -> addRow(cols.map { r[col(it)] }) } }.also { served += it }
        }
        /**
         * trim lets "number " and "date " match their column names.
         */
        private fun col(name: String) = columns.indexOf(name.trim())
        /**
         * All write operations are no-ops that report no MIME type, no new row and zero changed
         * rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * attachInfo gives the provider its authority, and the registration routes resolver queries
     * for that authority to it.
     */
    private fun provide(authority: String, columns: Array<String>, vararg rows: Array<Any?>): RowsProvider {
        val provider = RowsProvider(columns, rows.toList())
        provider.attachInfo(app, ProviderInfo().also { it.authority = authority })
        ShadowContentResolver.registerProviderInternal(authority, provider)
        return provider
    }

    private fun callLog(vararg rows: Array<Any?>) = provide(CallLog.AUTHORITY,
        arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME), *rows)

    private fun contacts(vararg rows: Array<Any?>) = provide(ContactsContract.AUTHORITY,
        arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME), *rows)

    /**
     * Builds a time on the given day and hour at minute 30 and second 0, in the default time zone.
     * The row text shows the time only to the second.
     */
    private fun at(day: Int, hour: Int) = Calendar.getInstance().apply { set(2023, Calendar.MAY, day, hour, 30, 0) }.timeInMillis

    /**
     * Only attached children, that is, the rows laid out during setup.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives up silently after about 5 s. The assertions that follow decide whether the test fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun details(phone: String, name: String) = Robolectric.buildActivity(CallRecordsDetailsActivity::class.java,
        Intent(app, CallRecordsDetailsActivity::class.java).putExtra("phone", phone).putExtra("name", name)).setup().get()

    @Before
    fun setUp() {
        // Granted up front, so no screen is refused access to its provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS)
        server = BackendStubServer.start(0)
        System.setProperty("allphone.server", server.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("allphone.server")
        server.stop()
        stopKoin()
    }

    @Test
    fun callLogListsNewestFirstWithDirectionIconsAndOpensDetails() {
        callLog(arrayOf("13800001234", at(1, 9), CallLog.Calls.INCOMING_TYPE, "Ann"),
            arrayOf("13912345678", at(3, 15), CallLog.Calls.OUTGOING_TYPE, null),
            arrayOf("13800001234", at(2, 9), CallLog.Calls.MISSED_TYPE, "Ann"))
        val rv = Robolectric.buildActivity(CallRecordsActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_call_records)

        val rows = rows(rv)
        // Rows sorted by DATE, newest first, whatever their order in the provider.
        assertEquals(listOf("13912345678", "13800001234", "13800001234"), rows.map { it.text(R.id.tv_callrecords_userphone) })
        assertEquals("2023-05-03 15:30:00", rows[0].text(R.id.tv_callrecords_time))
        // The outgoing call gets the call-out icon. The incoming and the missed call both get the
        // call-in icon.
        assertEquals(listOf(R.mipmap.icon_call_out, R.mipmap.icon_call_in, R.mipmap.icon_call_in),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.iv_callrecords_state).drawable).createdFromResId })

        // rows[1] is Ann's newer call, so details open with her number and name.
        rows[1].performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CallRecordsDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("13800001234" to "Ann", next.getStringExtra("phone") to next.getStringExtra("name"))
    }

    @Test
    fun detailsShowTheRegionOfTheLookupAndOnlyThatNumbersCalls() {
        callLog(arrayOf("13800001234", at(1, 9), CallLog.Calls.INCOMING_TYPE, "Ann"),
            arrayOf("13912345678", at(3, 15), CallLog.Calls.OUTGOING_TYPE, null),
            arrayOf("13800001234", at(2, 21), CallLog.Calls.MISSED_TYPE, "Ann"))
        val activity = details("13800001234", "Ann")
        val address = activity.findViewById<TextView>(R.id.tv_address)
        waitFor { address.text.isNotEmpty() }

        // The region text comes from the stub server's lookup for this number.
        assertEquals("北京北京 中国移动", address.text.toString())
        // The name field shows the first letter of "Ann".
        assertEquals("A", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        val rows = rows(activity.findViewById(R.id.rv_call_records_details))
        // Only rows for the selected number, newest first, each with its type label.
        assertEquals(listOf("2023-05-02 21:30:00" to "未接", "2023-05-01 09:30:00" to "呼入"),
            rows.map { it.text(R.id.tv_callrecords_time) to it.text(R.id.tv_callrecords_type) })

        activity.findViewById<View>(R.id.tv_copy).performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("13800001234", clip.getItemAt(0).text.toString())
    }

    @Test
    fun anUnknownNumberShowsNoRegion() {
        // An empty call log, so the details screen has only the lookup to show.
        callLog()
        val activity = details("10086", "")
        waitFor { server.calls().any { it.contains("phonearea.php") } }
        // Further looper passes let the lookup reply be handled before the address is checked.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        assertEquals("", activity.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("10086", activity.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun contactsAreSortedByIndexLetterWithHeadersAndOpenTheNumbersDetails() {
        contacts(arrayOf("13900000001", "张三"), arrayOf("13900000002", "123"), arrayOf("13900000003", "刘备"),
            arrayOf("13900000004", "alice"), arrayOf("13900000005", "李四"))
        val activity = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_contacts)

        val rows = rows(rv)
        // Letter groups A, L, L, Z come first, and "123", which has no letter, goes last under
        // "#".
        assertEquals(listOf("alice", "李四", "刘备", "张三", "123"), rows.map { (it as TextView).text.toString() })
        assertEquals(listOf("A", "L", "L", "Z", "#"), activity.phoneList.map { it.baseIndexTag })
        // A header decoration only on the first row of each letter group. The third row shares L
        // with the second, so it has none.
        assertEquals(listOf(true, true, false, true, true), rows.map { rv.layoutManager!!.getTopDecorationHeight(it) > 0 })

        rows[2].performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CallRecordsDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("13900000003" to "刘备", next.getStringExtra("phone") to next.getStringExtra("name"))

        // Registering an empty provider, so a new screen shows the no-data panel.
        contacts()
        val empty = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE to View.GONE,
            empty.findViewById<View>(R.id.rl_no_data).visibility to empty.findViewById<View>(R.id.rl_have_data).visibility)

        // The header wrapper hands on the view types of an inner adapter with more than one.
        val inner = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2
            override fun getItemViewType(position: Int) = position + 7
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = throw UnsupportedOperationException()
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        val wrapper = object : HeaderRecyclerAndFooterWrapperAdapter(inner) {
            override fun onBindHeaderHolder(holder: ViewHolder?, position: Int, type: Int, data: Any?) = Unit
        }.apply { addHeaderView(R.layout.dialog_progress, "A") }
        // A header at position 0 has type 1000000. Positions 1 and 2 map to inner positions 0 and
        // 1, which gives inner types 7 and 8.
        assertEquals(listOf(1000000, 7, 8), (0..2).map { wrapper.getItemViewType(it) })
    }

    @Test
    fun contactsScreenClosesItsQuery() {
        val provider = contacts(arrayOf("13900000001", "张三"))
        Robolectric.buildActivity(ContactsActivity::class.java).setup()
        // The screen made one query and closed its cursor during setup.
        assertEquals(listOf(true), provider.served.map { it.isClosed })
    }

    @Test
    fun messagesListNewestFirstWithNumberDateAndText() {
        // Registered under the authority "sms", with address, body and date columns.
        provide("sms", arrayOf(Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE),
            arrayOf("10086", "余额提醒", at(4, 8)), arrayOf("95588", "验证码 1234", at(6, 20)))
        val rv = Robolectric.buildActivity(SmsActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rv_sms)

        // The newer message is listed first, with its number, date and body.
        assertEquals(listOf(Triple("95588", "06/05/2023", "验证码 1234"), Triple("10086", "04/05/2023", "余额提醒")),
            rows(rv).map { Triple(it.text(R.id.mTvNumber), it.text(R.id.mTvTime), it.text(R.id.mTvContent)) })
    }
}
