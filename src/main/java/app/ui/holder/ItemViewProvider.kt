package app.ui.holder

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.recovery.allphone.R
import f.y.r

// Load-more footer whose status views come from the app's own layout.
class ItemViewProvider : d.a.a.a.a.g.a() {
    override fun b(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_more);
    }

    override fun c(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun d(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun e(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view);
    }

    /**
     * The ids looked up by the overrides above must exist in this layout, because
     * BaseViewHolder.getView throws for an id it cannot find.
     */
    override fun f(parent: ViewGroup) = r.V(parent, R.layout.base_quick_view_load_more)
}
