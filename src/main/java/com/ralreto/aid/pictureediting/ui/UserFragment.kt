/*
 * Settings-style page inside MainActivity's ViewPager, with links to store rating, app sharing,
 * the subscription screen, a policy page and a subscription-terms dialog. onCreateView inflates
 * the layout once and reuses it, and onViewCreated wires the listeners. onResume reads a
 * "|"-separated subscription string from PicApplication into subscriptionParts and three text
 * fields. The terms button later builds its message from that same list, so the dialog text
 * depends on onResume having found stored data.
 */
package com.ralreto.aid.pictureediting.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ralreto.aid.pictureediting.PicApplication
import com.ralreto.aid.pictureediting.R
import com.ralreto.aid.pictureediting.utils.shareToText

import org.jetbrains.anko.toast

class UserFragment : Fragment() {
    private var userView: View? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in the field and returned on later calls. Because it is
        // inflated with no parent, its root layout params come from defaults.
        if (userView == null) {
            userView = LayoutInflater.from(requireContext()).inflate(R.layout.user_fragment, null)
        }
        return userView
    }
    
    private var rateView: View? = null
    private var toFriendView: View? = null
    private var txt1: TextView? = null
    private var txt2: TextView? = null
    private var txt3: TextView? = null
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rateView = userView!!.findViewById<View>(R.id.tocroview)
        toFriendView = userView!!.findViewById<View>(R.id.toshearappview)
        txt1 = userView!!.findViewById<TextView>(R.id.txt1)
        txt2 = userView!!.findViewById<TextView>(R.id.txt2)
        txt3 = userView!!.findViewById<TextView>(R.id.txt3)
        requireView().findViewById<ImageView>(R.id.setbacks).setOnClickListener({
            // The cast assumes the host is MainActivity; moving its pager to page 0 acts as going
            // back.
            val mainActivity = activity as MainActivity
            val viewPager = mainActivity.findViewById<ViewPager>(R.id.viewPager)
            viewPager.currentItem = 0
        })
        rateView!!.setOnClickListener({
            try {
                // The market scheme needs a store app to handle it; without one, startActivity
                // throws ActivityNotFoundException, which is caught here and shown as a toast.
                val uri = Uri.parse("market://details?id=${requireActivity().packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                requireActivity().toast("No market found")
            }
            
        })
        toFriendView!!.setOnClickListener({
            try {
                shareToText(requireActivity(), "I found a funny App DownAddress: https://play.google.com/store/apps/details?id=${requireActivity().packageName}")
            } catch (e:Exception) {
                requireActivity().toast("No App found")
                e.printStackTrace()
            }
        })
        
        requireView().findViewById<RelativeLayout>(  R.id.tosubappview).setOnClickListener {
            startActivity(Intent(requireActivity(),SubscriptionActivity::class.java))
        }
        
        requireView().findViewById<RelativeLayout>(  R.id.tosubappview).apply {
            (this.background as AnimationDrawable).apply {
                setExitFadeDuration(500)
                this.start()
            }
        }
        requireView().findViewById<Button>(R.id.txtUs).setOnClickListener {
            Intent().apply {
                action = Intent.ACTION_VIEW
                this.data = Uri.parse("https://policy.example/home")
                startActivity(this)
            }
        }
        requireView().findViewById<Button>(R.id.txtTem).setOnClickListener {
           val showInfoStr =  resources.getString(R.string.s_team)
            Log.i("DriLog","a1:${subscriptionParts}")
            // Field 3 of the stored string leads the message, so "a|b|c|d" gives "d" followed by
            // the team string; with no stored data, a fixed text is used instead.
            if (subscriptionParts != null && !subscriptionParts!!.isEmpty()){
               showNormalDialog( subscriptionParts!![3]+showInfoStr)
            }else {
               showNormalDialog("This subscription gives you full functionality of the editor. If you don\u2019t cancel before the trial ends, you will be automatically charged \$299 each yearly until you cancel."+showInfoStr)
            }
            
        }
        
        
    }
    
    override fun onResume() {
        super.onResume()
        try {
            val oneText = PicApplication.getSubSP(activity)
            Log.e("DriLog","jsonSub:$oneText")
            // An empty or null string leaves subscriptionParts and the three texts unchanged.
            if (TextUtils.isEmpty(oneText)){
                Log.e("DriLog","return===")
            } else {
                // Stored subscription info is a "|"-separated list
                subscriptionParts = oneText!!.split("|")
                txt1!!.setText(subscriptionParts!![1])
                txt2!!.setText(subscriptionParts!![2])
                txt3!!.setText(subscriptionParts!![3])
            }
        } catch (e:Exception) {
            Log.e("DriLog","a1:oneText===${e.message}")
        }
    }
    /**
     * This is set only in onResume and read by the terms button.
     */
    var subscriptionParts :List<String>?=null
    
    private fun showNormalDialog(msg:String) {
        val normalDialog = AlertDialog.Builder(requireContext()).apply {
            setMessage(msg)
            // AlertDialog buttons dismiss the dialog by default, so tapping OK closes it.
            setPositiveButton("OK", { dialogInterface, i -> this.create() })
        }
        normalDialog.show()
    }
    
}
