/*
 * Forwards telephony events to the rest of the app as custom broadcasts. onReceive handles the
 * outgoing-call action itself. On any other action it installs a CallStateListener through
 * TelephonyManager, held in a static field. That listener then sends an idle, ringing or off-hook
 * broadcast for each call-state change.
 */
package com.velvavio.babylisten.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velvavio.babylisten.utils.LoggerUtils;

/**
 * Rebroadcasts phone activity as app-specific actions. An outgoing call is forwarded directly. Any
 * other action registers a call-state listener if none is registered yet.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneReceiver";
    /**
     * Static, so the listener is registered at most once per process, however many receiver
     * instances run.
     */
    private static CallStateListener sCallStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // The outgoing broadcast carries no extras, so receivers learn only that a call is
            // being placed.
            Intent i = new Intent("com.velvavio.phone_state_outgoing");
            context.sendBroadcast(i);
        } else {
            // 注册电话监听
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (sCallStateListener == null) {
                // The application context is kept because the listener outlives this onReceive
                // call by being held in the static field.
                sCallStateListener = new CallStateListener(context.getApplicationContext());
                telManager.listen(sCallStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    class CallStateListener extends PhoneStateListener {
        private Context context;

        public CallStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The incoming number is not forwarded. Each broadcast carries only its action, and
            // any state other than the three handled sends nothing.
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // 电话空闲状态
                case TelephonyManager.CALL_STATE_IDLE:
                    LoggerUtils.debug("PhoneReceiver", "挂断");
                    context.sendBroadcast(new Intent(
                            "com.velvavio.phone_state_idle"));
                    break;
                // 来电状态
                case TelephonyManager.CALL_STATE_RINGING:
                    LoggerUtils.debug("PhoneReceiver", "响铃:来电号码");
                    context.sendBroadcast(new Intent(
                            "com.velvavio.phone_state_ringing"));
                    break;
                // 接通状态
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LoggerUtils.debug("PhoneReceiver", "接听");
                    context.sendBroadcast(new Intent(
                            "com.velvavio.phone_state_offhook"));
                    break;
            }
        }
    }

}
