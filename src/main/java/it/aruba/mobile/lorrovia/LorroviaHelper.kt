/*
 * Starts the Lorrovia service at construction. When its callback runs, it places the provider's
 * fragment over the activity content and sends the default campaign plus one picked from the
 * stored strawberry points. As a LifecycleObserver added to a lifecycle, it listens for the
 * close-form and close-campaign local broadcasts only between ON_START and ON_STOP. A close-form
 * broadcast removes the fragment, then calls the optional close handler. fragmentProvider is read
 * fresh each time a fragment is placed or removed.
 */
package it.aruba.mobile.lorrovia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import o.assignSerializer
import o.getSerializedName
import o.zam
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult
import it.aruba.pec.mobile.R

/**
 * A null campaignCloseHandler, the default, means a closed form only removes the fragment.
 */
internal class LorroviaHelper(private val context: Context,
                              private val fragmentManager: FragmentManager,
                              private val campaignCloseHandler: CampaignCloseHandler? = null) : LifecycleObserver {

  companion object {
    private const val TEST_LORROVIA_APP_ID = "LORROVIA_TEST_APP_ID_PLACEHOLDER"

    private const val LORROVIA_APP_ID = "LORROVIA_APP_ID_PLACEHOLDER"
    private const val CAMPAIGN_ID = "app_pec_sporadic_campaign"

    private const val SPORADIC_CAMPAIGN_TEST = "sporadic_campaign_test"

    private const val FRAG_TAG = "lorrovia_frag_tag"
  }


  /**
   * Must be set before Lorrovia finishes initializing, or the fragment is never placed.
   */
  var fragmentProvider: FragmentProvider? = null

  /**
   * Fetched once, so init and every sendEvent call go through this same object.
   */
  private val lorrovia = assignSerializer.extraCallbackWithResult

  //lorrovia strawberry
  private val closeFormReceiver = object: BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
      val feedbackResult = intent.getParcelableExtra<FeedbackResult>("feedbackResult")
      // The fragment removal is scheduled before onClose runs.
      commitFragment()
      campaignCloseHandler?.onClose()
    }
  }
  private val closeFormFilter = IntentFilter("com.lorrovia.closeForm")
  private val closeCampaignFilter = IntentFilter("com.lorrovia.closeCampaign")

  private val feedbackReceiver = CampaignFeedbackReceiver()

  init {
    // This runs inside the constructor. extraCallback reads fragmentProvider only when it fires,
    // and if the provider is still null no fragment is placed while the events are still sent.
    lorrovia.onNavigationEvent(context, LORROVIA_APP_ID, zam(), object: getSerializedName {
      override fun extraCallback() {
        fragmentProvider?.let {
          // replace drops any fragment already in the activity's root content view, and
          // commitAllowingStateLoss avoids the exception commit throws once the activity has saved
          // its state.
          fragmentManager.beginTransaction()
            .replace(android.R.id.content, it.getFragment(), FRAG_TAG)
            .commitAllowingStateLoss()
        }
        lorrovia.ICustomTabsCallback(fragmentManager)
        lorrovia.sendEvent(context, CAMPAIGN_ID)
        val points = PointsPreferences(context)
        val sp = points.sharedPreferences.getInt("lorrovia_strawberry_points", 0)
        // Each test rereads the count, which is 0 when absent. Below 50 nothing more is sent, 120
        // picks basic, 150 and 299 pick medium, and 300 or more picks high, so at most one extra
        // event goes out.
        if(points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) in 50..149){
          val campaignId = context.getString(R.string.pec_evaluation_campaign_basic)
          lorrovia.sendEvent(context, campaignId)
        } else if (points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) in 150..299){
          val campaignId = context.getString(R.string.pec_evaluation_campaign_medium)
          lorrovia.sendEvent(context, campaignId)
        } else if(points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) >= 300){
          val campaignId = context.getString(R.string.pec_evaluation_campaign_high)
          lorrovia.sendEvent(context, campaignId)
        }
      }

    })
  }

  // Sends the evaluation campaign matching the stored points
  private fun showPointsCampaign(){
    // Makes the same choice as the init callback, without placing the fragment or sending
    // CAMPAIGN_ID.
    val points = PointsPreferences(context)
    val sp = points.sharedPreferences.getInt("lorrovia_strawberry_points", 0)
    if(points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) in 50..149){
      val campaignId = context.getString(R.string.pec_evaluation_campaign_basic)
      lorrovia.sendEvent(context, campaignId)
    } else if (points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) in 150..299){
      val campaignId = context.getString(R.string.pec_evaluation_campaign_medium)
      lorrovia.sendEvent(context, campaignId)
    } else if(points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) >= 300){
      val campaignId = context.getString(R.string.pec_evaluation_campaign_high)
      lorrovia.sendEvent(context, campaignId)
    }
  }

  private fun sendCampaign(campaignId: String) {
    lorrovia.sendEvent(context, campaignId)
  }

  private fun sendDefaultCampaign() {
    lorrovia.sendEvent(context, CAMPAIGN_ID)
  }

  //lorrovia strawberry
  private fun showFragment() {
    // Unlike the init path, plain commit throws IllegalStateException if called after the activity
    // has saved its state.
    fragmentProvider?.let {
      fragmentManager.beginTransaction()
        .replace(android.R.id.content, it.getFragment(), FRAG_TAG)
        .commit()
    }
  }

  private fun commitFragment() {
    // Removes the object getFragment returns now, so it only comes off screen if the provider
    // hands back the instance that was placed. A null provider does nothing.
    fragmentProvider?.let {
      fragmentManager.beginTransaction()
        .remove(it.getFragment())
        .commitAllowingStateLoss()
    }
  }

  //lorrovia strawberry
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onStart(){
    // Paired with onStop, so while the owner is stopped neither receiver gets broadcasts.
    LocalBroadcastManager.getInstance(context).registerReceiver(closeFormReceiver, closeFormFilter)
    LocalBroadcastManager.getInstance(context).registerReceiver(feedbackReceiver, closeCampaignFilter)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onStop(){
    LocalBroadcastManager.getInstance(context).unregisterReceiver(closeFormReceiver)
    LocalBroadcastManager.getInstance(context).unregisterReceiver(feedbackReceiver)
  }

  //lorrovia strawberry
  private class CampaignFeedbackReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val feedback = intent.getParcelableExtra<FeedbackResult>("feedbackResultCampaign")

    }
  }

    /**
     * Follows the same rule again: 50–149 basic, 150–299 medium, 300 and up high, and anything
     * under 50, negatives included, sends nothing.
     */
    private fun showPointsCampaignAgain(){
        val points = PointsPreferences(context)
        val sp = points.sharedPreferences.getInt("lorrovia_strawberry_points", 0)
        if(points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) in 50..149){
            val campaignId = context.getString(R.string.pec_evaluation_campaign_basic)
            lorrovia.sendEvent(context, campaignId)
        } else if (points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) in 150..299){
            val campaignId = context.getString(R.string.pec_evaluation_campaign_medium)
            lorrovia.sendEvent(context, campaignId)
        } else if(points.sharedPreferences.getInt("lorrovia_strawberry_points", 0) >= 300){
            val campaignId = context.getString(R.string.pec_evaluation_campaign_high)
            lorrovia.sendEvent(context, campaignId)
        }
    }

}
