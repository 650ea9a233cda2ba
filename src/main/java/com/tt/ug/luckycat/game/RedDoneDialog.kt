/*
 * Shows the outcome of a newbie red-packet request and can offer a rewarded video for more coins.
 * showRedPacket stores the model, fills the texts by result code and decides whether the confirm
 * button keeps the retry action bound in bindViews or becomes a plain dismiss. A retry click
 * starts the video, then closes the dialog. The video's RewardVideoCallback claims the reward
 * through RewardClaimer, once for the first play and once for a replay. showRedPacket must run
 * first, since later steps dereference the model with !!.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bytedance.ug.luckycat_pangle_sdk.R
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

//新人红包使用的结果对话框
class RedDoneDialog(context: Activity) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {

    var titleView: TextView? = null
    var subTitleView: TextView? = null
    var confirmButton: TextView? = null
    private var closeButton: ImageView? = null

    /**
     * Set only by showRedPacket and read with !! by startRewardVideo and by both claim calls.
     */
    var model: RedPacketModel? = null

    init {
        // These flags and the fullscreen layout flag let the translucent dialog lay out under the
        // status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.pangrowth_luckycat_dialog_red_done)
        // The owner activity set here is the one startRewardVideo passes to showRewardVideoAd.
        setOwnerActivity(context)
        bindViews()
    }

    private fun bindViews() {
        titleView = findViewById(R.id.pangrowth_tv_dialog_red_done_title)
        subTitleView = findViewById(R.id.pangrowth_tv_dialog_red_done_sub_title)
        confirmButton = findViewById(R.id.pangrowth_tv_dialog_red_done_btn)
        closeButton = findViewById(R.id.pangrowth_dialog_redpacket_close)
        closeButton?.setOnClickListener(CloseClickListener(this))
        // Confirm starts as the retry action; showRedPacket may replace it with
        // ConfirmClickListener.
        confirmButton?.setOnClickListener(RetryClickListener(this))
    }

    /**
     * A new instance is made for each video start, and it holds the request data that each claim
     * reuses.
     */
    private inner class RewardVideoCallback(private val dataJson: JSONObject) : IExcitingVideoAdCallback{

        /**
         * Turns true only when a claim reports a reward, after which onSuccess returns early.
         * Volatile makes a write from one callback thread visible to the next callback.
         */
        @Volatile
        var rewardClaimed = false

        @Volatile
        var againRewardClaimed = false

        /**
         * Claims only for a verified view and only while no reward has come back for the first
         * play.
         */
        override fun onSuccess(verify: Boolean) {
            if(rewardClaimed) {
                return
            }
            if(!verify) {
                return
            }
            RewardClaimer.claim(model!!.taskKey, dataJson, false, RewardListener())
        }

        override fun onFailed(errorCode: Int, detailErrorCode: Int, errorMsg: String) {
            // 开始激励视频广告失败
            val errorInfo = JSONObject()
            try {
                errorInfo.put("error_code", errorCode)
                errorInfo.put("error_msg", "start exciting video ad error")
                errorInfo.put("detail_error_cde", detailErrorCode)
                errorInfo.put("detail_error_msg", errorMsg)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e(LOG_TAG, "start exciting video ad error, error info = $errorInfo")
        }

        /**
         * Follows the same rule as onSuccess for a replay, but claims with the replay flag true
         * and checks its own flag.
         */
        override fun onAgainPlaySuccess(verify: Boolean) {
            if(againRewardClaimed) {
                return
            }
            if(!verify) {
                return
            }
            RewardClaimer.claim(model!!.taskKey, dataJson, true, AgainRewardListener())
        }

        private inner class RewardListener : RewardCallback{
            override fun onReward(reward: RewardMoney) {
                rewardClaimed = true
            }

            override fun onError(errMsg: String) {

            }
        }

        private inner class AgainRewardListener : RewardCallback{
            override fun onReward(reward: RewardMoney) {
                againRewardClaimed = true
            }

            override fun onError(errMsg: String) {

            }
        }
    }

    private class RetryClickListener(private val dialog: RedDoneDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.startRewardVideo()
            val reportData = JSONObject()
            reportData.put("task_name", "newbie_redpack")
            LuckyCatApi.getInstance().sendEvent("inspire_ad_again_click", reportData)
            dialog.dismiss()
        }
    }

    /**
     * Puts the task key, max amount, ad rit as a string and the "box" position into one JSON
     * object. That object goes to both the ad call and the callback.
     */
    private fun startRewardVideo() {
        val data = JSONObject()
        with(model!!){
            data.put("task_key", this.taskKey)
            data.put("amount", this.maxAmount)
            data.put("ad_rit", this.adRit.toString())
            data.put("ad_alias_position", "box")
            LuckyCatApi.getInstance().showRewardVideoAd(ownerActivity, this.adRit.toString(), "box", this.taskKey, this.maxAmount, data, RewardVideoCallback(data))
        }
    }

    fun showRedPacket(redPacketModel: RedPacketModel) {
        model = redPacketModel
        // Code 0 shows the amount, and 10012 and 10009 show the subtitle. Any other code only
        // toasts the server message and never shows the dialog.
        if (redPacketModel.code == 0) {
            subTitleView?.visibility = View.GONE
            val title: String = "$messagePrefix+${redPacketModel.amount}金币"
            val titleSpan = SpannableString(title)
            val fontColor = Color.parseColor("#FF4242")
            // Only the text after the prefix is red: with amount 100 the title is the 6-char
            // prefix plus "+100金币", 12 chars, so the span covers 6 to 12.
            val start = messagePrefix.length
            val end = title.length
            titleSpan.setSpan(
                ForegroundColorSpan(fontColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            titleView?.text = titleSpan
            this.show()
        } else if (redPacketModel.code == 10012) {
            // 新人红包已经领取
            subTitleView?.visibility = View.VISIBLE
            titleView?.text = "你已领取过新人红包"
            this.show()
        } else if (redPacketModel.code == 10009) {
            subTitleView?.visibility = View.VISIBLE
            titleView?.text = redPacketModel.message
            this.show()
        } else {
            Toast.makeText(context, redPacketModel.message, Toast.LENGTH_SHORT).show()
        }

        // The video offer needs canAgain, a non-empty task key, a non-zero ad rit and a positive
        // max amount, and is never made for code 10009. This step still runs after the toast
        // branch.
        if( redPacketModel.code != 10009 && redPacketModel.canAgain && redPacketModel.taskKey.isNotEmpty() && redPacketModel.adRit != 0 && redPacketModel.maxAmount > 0) {
            confirmButton?.text = "看视频再领最高" + redPacketModel.maxAmount + "金币"

            val reportData = JSONObject()
            reportData.put("task_name", "newbie_redpack")
            LuckyCatApi.getInstance().sendEvent("inspire_ad_again_show", reportData)

        } else {
            confirmButton?.text = "好的"
            // Replaces the retry listener from bindViews, so this button no longer starts a video.
            confirmButton?.setOnClickListener(ConfirmClickListener(this))
        }
    }

    class ConfirmClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) = dialog.dismiss()
    }

    class CloseClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) = dialog.dismiss()
    }

    companion object {
        const val messagePrefix: String = "恭喜你获得 "
        const val LOG_TAG: String = "RedDoneDialog"
    }
}
