/*
 * Shows nearby community events in a RecyclerView and hides itself when there are none. setupView
 * picks a card layout and the visibility of an all-events chip. It builds a fresh adapter over a
 * copy of the list and registers this layout as the adapter's item click listener. Item clicks and
 * chip clicks go through the injected Cicerone router, to a community screen or to the events tab.
 */
package com.dorsatix.android.layers.services

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.medsestry.R
import com.google.android.material.chip.Chip
import app.community.navigation.CommunityRoute
import app.community.CommunityAdapter as EventsNearbyAdapter
import app.events.EventsNearbyTab
import org.kodein.di.generic.instance
import app.resources.ResourceIds
import ru.terrakok.cicerone.Router

class EventsNearbyLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseQuickAdapter.OnItemClickListener {

    private val mRouter: Router by App.kodein.instance()


    /**
     * The clicked view is ignored; the chip only triggers navigation to the events tab.
     */
    private fun openEventsList(v: View) {
        mRouter.navigateTo(EventsNearbyTab())
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.near_events_layout, this)
        // The list orientation comes from the flavor config, and setupView checks the same value
        // to decide whether the chip is shown.
        findViewById<RecyclerView>(ResourceIds.eventsRecycler).setLayoutManager(LinearLayoutManager(context, FlavorConfig.EVENTS_LAYOUT_ON_SERVICES_SCREEN_ORIENTATION, false))
        }


    /**
     * The adapter set in setupView calls this method. position indexes that adapter's data, which
     * holds the Community items passed in, so both casts depend on that adapter being the one in
     * use.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapter1 = adapter as EventsNearbyAdapter
        val event = (adapter1.data[position]) as Community
        mRouter.navigateTo(CommunityRoute(event.id, title = event.title))
    }

    fun setupView(events: List<Community>){
        if(events.isEmpty()){
            // With an empty list the whole layout is removed from the flow, chip included.
            setVisibility(View.GONE)
        } else{
            setVisibility(View.VISIBLE)
            val layoutId: Int
            // One event, or orientation 1 (LinearLayoutManager.VERTICAL), gives the single-card
            // layout with no chip. For example, three events with horizontal orientation 0 show
            // the chip and the regular card.
            if(events.size == 1 || FlavorConfig.EVENTS_LAYOUT_ON_SERVICES_SCREEN_ORIENTATION == 1){
                findViewById<Chip>(ResourceIds.allEventsChip).setVisibility(View.GONE)
                layoutId = R.layout.events_nearby_single_card
            }else {
                findViewById<Chip>(ResourceIds.allEventsChip).setVisibility(View.VISIBLE)
                // Each call sets the listener again, replacing the previous one.
                findViewById<Chip>(ResourceIds.allEventsChip).setOnClickListener {
                    openEventsList(it)
                }
                layoutId = R.layout.events_nearby_card
            }

            // toMutableList copies the list, so later changes to the caller's list do not reach
            // the adapter.
            val eventsAdapter = EventsNearbyAdapter(layoutId, events.toMutableList())
            eventsAdapter.setOnItemClickListener(this)
            findViewById<RecyclerView>(ResourceIds.eventsRecycler).setAdapter(eventsAdapter)
        }
    }


}
