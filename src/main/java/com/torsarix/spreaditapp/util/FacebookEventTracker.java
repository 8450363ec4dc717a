/*
 * Sends app events through the Facebook AppEventsLogger, creating a new logger from the given
 * context on each call. logBoundPlatforms reads three bound-account flags from PreferenceStore and
 * reports them as a single registration event whose description names the bound platforms.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FacebookEventTracker {
    /**
     * 注册事件
     * @param context
     * @param description 已绑定的平台信息
     */
    public static void logRegistrationEvent(Context context,String description){
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION,description);
        // The event name is fixed; description is sent under the SDK's standard description
        // parameter.
        logger.logEvent("Complete Registration",params);
    }

    /**
     * 自定义事件
     * @param context
     * @param eventName
     */
    public static void logEvent2(Context context,String eventName){
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName);
    }

    /**
     * 将绑定的内容打点
     * @param context
     */
    public static void logBoundPlatforms(Context context){
        boolean isIgAccountBound = PreferenceStore.getInstance().getValue(context, "bind_ig_success", Boolean.class);
        boolean isFbAccountBound = PreferenceStore.getInstance().getValue(context, "bind_fb_success", Boolean.class);
        boolean isFbPageAccountBound = PreferenceStore.getInstance().getValue(context, "bind_fbPage_success", Boolean.class);

        // The widest combination is tested first, so at most one event is logged. For example,
        // with the ig and fbPage flags set and fb unset, the first three branches fail and
        // "ig_fbpage" is logged; with no flag set nothing is logged.
        if(isIgAccountBound && isFbAccountBound && isFbPageAccountBound){
            logRegistrationEvent(context,"ig_fb_fbpage");
        }else if(isIgAccountBound && isFbAccountBound){
            logRegistrationEvent(context,"ig_fb");
        }else if(isFbAccountBound && isFbPageAccountBound){
            logRegistrationEvent(context,"fb_fbpage");
        }else if(isIgAccountBound && isFbPageAccountBound){
            logRegistrationEvent(context,"ig_fbpage");
        }else if(isIgAccountBound){
            logRegistrationEvent(context,"ig");
        }else if(isFbAccountBound) {
            logRegistrationEvent(context,"fb");
        }else if(isFbPageAccountBound){
            logRegistrationEvent(context,"fbpage");
        }
    }
}
