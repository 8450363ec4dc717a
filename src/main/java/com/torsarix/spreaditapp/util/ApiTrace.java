/*
 * Wraps a Firebase Performance HttpMetric for one API request and tags it with a readable name for
 * the request's action code, plus a few attributes taken from its parameters. The constructor
 * creates the metric and applies the attributes. The caller then drives it with startTrace, the
 * response setters and stopTrace, each of which hands straight to the metric. The static
 * actionNames table is shared by every instance and filled once when the class loads.
 */
package com.torsarix.spreaditapp.util;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import java.util.HashMap;
import java.util.Map;

public class ApiTrace {
    private HttpMetric trace;
    /**
     * Maps action codes to display names. A code missing from the table makes get return null, and
     * that null is what goes into the action attribute.
     */
    private static Map<String, String> actionNames = new HashMap<>();

    static {
        actionNames.put("App001", "Check App Version");
        actionNames.put("App002", "Check App Launch Info");
        actionNames.put("App004", "Request Verification SMS");
        actionNames.put("App003", "Login");
        actionNames.put("App005", "Check SMS Verification Code");
        actionNames.put("App006", "Get Login Verification Image");
        actionNames.put("App008", "Modify Password");
        actionNames.put("App042", "Check Password");
        actionNames.put("App029", "Get Social Network Bind Information");
        actionNames.put("App022", "Bind Social Network");
        actionNames.put("App009", "Registration or Modify Info");
        actionNames.put("App010", "Get Account Info");
        actionNames.put("App034", "Get User Info");
        actionNames.put("App027", "Get Invite Parameter");
        actionNames.put("App035", "Unbind Social Network");
        actionNames.put("App028", "Logout");
        actionNames.put("App036", "Get Homepage Tips");
        actionNames.put("App011", "Get Campaign List");
        actionNames.put("App013", "Get Campaign Survey");
        actionNames.put("App017", "Submit Survey Answers");
        actionNames.put("App015", "Submit QR Code");
        actionNames.put("App012", "Get Campaign Info");
        actionNames.put("App019", "Upload Photos");
        actionNames.put("App021", "Get Balance");
        actionNames.put("App026", "Submit Cashout Request");
        actionNames.put("App018", "Submit Campaign Dropout");
        actionNames.put("App023", "Get Message List");
        actionNames.put("App020", "Submit Post URL");
        actionNames.put("App024", "Get Message");
        actionNames.put("App037", "Login with Access Token");
        actionNames.put("App038", "Confirm Task");
        actionNames.put("App041", "Get FAQ");
    }

    public ApiTrace(String metricName, String url, String action, Map<String, String> params) {
        // Exceptions from creating the metric or adding attributes are caught here, so the
        // constructor does not pass them on to the caller.
        try {
            this.trace = FirebasePerformance.getInstance().newHttpMetric(metricName, url);
            trace.putAttribute("action", actionNames.get(action));
            applyParameters(action, params);
        } catch (Exception exception){

        }
    }

    // Adds action-specific attributes to the trace
    private void applyParameters(String action, Map<String, String> params) {
        try {
            // Only App011, App022, App035, App012 and App009 add extra attributes; other codes
            // fall through untouched. A null action, or a null params map for a matched code,
            // throws inside this try and is only written to the debug log.
            switch (action) {
                case "App011":
                    putCampaignType(params.get("taskType"));
                    break;
                case "App022":
                    putSocialNetwork(params.get("type"));
                    break;
                case "App035":
                    putSocialNetwork(params.get("type"));
                    break;
                case "App012":
                    putCampaignId(params.get("campaignId"));
                    break;
                case "App009":
                    putAction(params.get("useType"));
                    break;
            }
        } catch (Exception e){
            LogUtils.logDebug(e.getMessage());
        }
    }

    private void putSocialNetwork(String network) {
        // Any value other than "0", an empty string included, is tagged Facebook. A null value
        // throws, and applyParameters catches it.
        if(network.equals("0")){
            trace.putAttribute("SocialNetwork", "Instagram");
        }else{
            trace.putAttribute("SocialNetwork", "Facebook");
        }
    }

    private void putCampaignId(String campaignId) {
        trace.putAttribute("CampaignID", campaignId);
    }

    private void putCampaignType(String type) {
        // Values outside "0" to "3", such as "4", add no CampaignType attribute at all.
        if(type.equals("0")){
            trace.putAttribute("CampaignType", "All");
        }else if(type.equals("1")){
            trace.putAttribute("CampaignType", "Participated Campaign");
        }else if(type.equals("2")){
            trace.putAttribute("CampaignType", "Enrolled Campaign");
        }else if(type.equals("3")){
            trace.putAttribute("CampaignType", "Historic Campaign");
        }
    }

    private void putAction(String action) {
        // useType values outside "0" to "3" leave the Action attribute unset.
        if(action.equals("0")){
            trace.putAttribute("Action", "Registration");
        }else if(action.equals("1")){
            trace.putAttribute("Action", "Modify Personal Info");
        }else if(action.equals("2")){
            trace.putAttribute("Action", "Modify Photo Style");
        }else if(action.equals("3")){
            trace.putAttribute("Action", "Modify Interest");
        }
    }

    /**
     * Call after construction and before stopTrace so the metric's duration covers the request.
     */
    public void startTrace() {
        trace.start();
    }

    public void stopTrace() {
        trace.stop();
    }

    public void setHttpResponseCode(int longInt) {
        trace.setHttpResponseCode(longInt);
    }

    public void setResponseContentType(String custom) {
        trace.setResponseContentType(custom);
    }

    /**
     * Records respSize as the metric's response payload size.
     */
    public void recordBytes(long respSize) {
        trace.setResponsePayloadSize(respSize);
    }
}
