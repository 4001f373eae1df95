/*
 * Reads every phone row from the device contacts provider into phoneList and shows the rows in a
 * list with a header wrapper, a sticky section decoration and a side index bar. ContactsAdapter,
 * SuspensionDecoration and IndexBar all receive the same phoneList object. getPhone runs before
 * any of them are built, so the list is already filled when the adapters are refreshed and when
 * the empty-state check reads its size. The wrapper's header count is passed to both the
 * decoration and the index bar. initData only wires the back button to finish the screen.
 */
package com.gm.recovery.allphone.ui.home

import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gm.recovery.allphone.R
import com.gm.recovery.allphone.adapter.ContactsAdapter
import com.gm.recovery.allphone.bean.ContactsBean
import com.gm.recovery.allphone.ui.base.BaseActivity
import com.gm.recovery.allphone.util.StatusBarUtil
import com.gm.recovery.allphone.util.index.HeaderRecyclerAndFooterWrapperAdapter
import com.gm.recovery.allphone.util.index.IndexBar
import com.gm.recovery.allphone.util.index.SuspensionDecoration
import com.gm.recovery.allphone.util.index.ViewHolder
import java.util.ArrayList

class ContactsActivity : BaseActivity() {
    /**
     * This list is filled by getPhone and shared with the adapter, the decoration and the index
     * bar; getPhone never clears it.
     */
    var phoneList: MutableList<ContactsBean> = ArrayList()
    var contactsAdapter: ContactsAdapter? = null
    var headerRecyclerAndFooterWrapperAdapter: HeaderRecyclerAndFooterWrapperAdapter? = null
    var mDecoration: SuspensionDecoration? = null

    override fun setLayoutId(): Int {
        return 2131427362
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_title))

        // This fills phoneList first; the empty-state branch at the end of initView depends on its
        // size.
        getPhone()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_contacts).layoutManager = linearLayoutManager
        contactsAdapter = ContactsAdapter(this, phoneList)
        // The wrapper lets header rows sit above the contact rows. Its header binder writes the
        // header's data into the contactsTag view, and any data that is not a String would throw
        // on the cast.
        headerRecyclerAndFooterWrapperAdapter =
            object : HeaderRecyclerAndFooterWrapperAdapter(contactsAdapter) {
                override fun onBindHeaderHolder(
                    holder: ViewHolder?,
                    headerPos: Int,
                    layoutId: Int,
                    data: Any?
                ) {
                    holder!!.setText(R.id.contactsTag, data as String)
                }
            }
        findViewById<RecyclerView>(R.id.rv_contacts).adapter = headerRecyclerAndFooterWrapperAdapter
        // The decoration gets the same list and the same header count as the index bar.
        mDecoration =
            SuspensionDecoration(this, phoneList).setHeaderViewCount(
                headerRecyclerAndFooterWrapperAdapter!!.headerViewCount
            )
        findViewById<RecyclerView>(R.id.rv_contacts).addItemDecoration(mDecoration!!)
        findViewById<IndexBar>(R.id.indexBar).setNeedRealIndex(false) //设置右边触摸条的字母是否是真实的，就是左边rv是否显示索引栏，字母和右边触摸条一样
            .setmLayoutManager(linearLayoutManager)
        findViewById<IndexBar>(R.id.indexBar).setmSourceDatas(phoneList)
            .setHeaderViewCount(headerRecyclerAndFooterWrapperAdapter!!.headerViewCount)
            .invalidate()
        // The adapter gets the list again, then the wrapper and the decoration are refreshed from
        // it.
        contactsAdapter!!.setDatas(phoneList)
        headerRecyclerAndFooterWrapperAdapter!!.notifyDataSetChanged()
        mDecoration!!.setmDatas(phoneList)

        // Exactly one panel is shown: with 0 contacts the no-data panel appears, and with 1 or
        // more the list panel appears.
        if (phoneList.size > 0) {
            findViewById<RelativeLayout>(R.id.rl_have_data).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_have_data).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * This queries number and display name from the phone table with no filter or sort, so rows
     * come in the provider's default order. A contact with two numbers yields two entries. Reading
     * this URI needs the READ_CONTACTS permission.
     */
    fun getPhone() {
        // If the cursor is null, the method returns early and phoneList stays empty, which makes
        // initView show the no-data panel.
        val phones = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            ),
            null,
            null,
            null
        ) ?: return
        // Each cursor row becomes one ContactsBean of name and number, appended in cursor order.
        while (phones.moveToNext()) {
            val contactName =
                phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            val contactPhone =
                phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            val contacts = ContactsBean(contactName, contactPhone)
            phoneList.add(contacts)
        }
        // The cursor is closed only after every row has been copied into phoneList.
        phones.close()
    }


}
