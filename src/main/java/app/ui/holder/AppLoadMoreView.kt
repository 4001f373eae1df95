/*
 * Gives BaseLoadMoreView one root layout and the four views it switches between for the loading,
 * failed, ended and complete states. Each view is looked up by ID in the holder built from that
 * root.
 */
package app.ui.holder

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.gm.recovery.allphone.R

// Load-more footer whose status views come from the app's own layout.
class AppLoadMoreView : BaseLoadMoreView() {
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_more);
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view);
    }

    /**
     * base_quick_view_load_more must contain all four IDs fetched above, since every getter looks
     * them up in the holder built from this root.
     */
    override fun getRootView(parent: ViewGroup) = parent.getItemView( R.layout.base_quick_view_load_more)
}
