/*
 * Converts numeric task statuses. normalizeStatus folds detailed values into a few groups. Two
 * lookups turn a detailed status into a string resource id, and the two label sets differ for
 * several statuses.
 */
package com.torsarix.spreaditapp.util;

import com.torsarix.spreaditapp.R;

/**
 * Task status and state conversion tool
 */

public class TaskStatusUtils {

    /**
     * Collapses a task status into its status group; unlisted values are returned unchanged.
     */
    public static int normalizeStatus(int remoteStatus) {
        // Example: 13 and 15 both become 3, 14 becomes 4 and 12 becomes 0; 9, 10, 11 and 21 map to
        // themselves, so their explicit cases give the same result as default.
        int taskStatus;
        switch (remoteStatus) {
            case 1:
            case 2:
            case 3:
                taskStatus = 1;
                break;
            case 4:
                taskStatus = 2;
                break;
            case 5:
            case 6:
            case 13:
            case 15:
                taskStatus = 3;
                break;
            case 7:
            case 8:
            case 14:
                taskStatus = 4;
                break;
            case 9:
                taskStatus = 9;
                break;
            case 10:
                taskStatus = 10;
                break;
            case 11:
                taskStatus = 11;
                break;
            case 12:
                taskStatus = 0;
                break;
            case 21:
                taskStatus = 21;
                break;
            default:
                taskStatus = remoteStatus;
                break;
        }
        return taskStatus;
    }


    /**
     * Starts from the application string, which 10 and 12 keep because their case only breaks. Any
     * status outside 1 to 15 returns 0, so callers must treat 0 as no label before using it as a
     * resource id.
     */
    public static int getStatusTextRes(int status, boolean isFbCountry) {
        int res = R.string.task_detail_status_application;
        switch (status) {
            case 1:
                res = R.string.foodie_sign_up_screening;
                break;
            case 2:
                res = R.string.foodie_supplementary_activities_get_notice;
                break;
            case 3:
                res = R.string.foodie_supplementary_refuse_join_in;
                break;
            case 4:
                res = R.string.task_detail_status_collect_product;
                break;
            case 5:
                res = isFbCountry ? R.string.task_detail_status_submit_proof : R.string.foodie_upload_receipt;
                break;
            case 6:
                res = isFbCountry ? R.string.task_detail_status_proof_declined : R.string.foodie_upload_receipt_reset_approval;
                break;
            case 7:
                res = R.string.foodie_submit_to_url_little_title;
                break;
            // 8 and 14 share one failure label here, unlike in getDetailStatusTextRes.
            case 8:
            case 14:
                res = R.string.foodie_submit_to_url_fail;
                break;
            case 9:
                res = R.string.task_detail_status_completed;
                break;
            case 10:
            case 12:
                break;
            case 11:
                res = R.string.task_detail_status_dropout;
                break;
            case 13:
                res = isFbCountry ? R.string.task_status_resubmit_proof : R.string.task_detail_status_resubmit_photots;
                break;
            case 15:
                res = isFbCountry ? R.string.task_detail_status_proof_review : R.string.foodie_upload_receipt_approval_time;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }

    /**
     * Same shape as getStatusTextRes: 10 and 12 keep the application string and unlisted statuses
     * give 0, but 14 has its own label and 1 to 3 use different strings.
     */
    public static int getDetailStatusTextRes(int status, boolean isFbCountry) {
        int res = R.string.task_detail_status_application;
        switch (status) {
            case 1:
                res = R.string.task_detail_status_in_selection_progress;
                break;
            case 2:
                res = R.string.task_detail_status_on_waiting_list;
                break;
            case 3:
                res = R.string.task_detail_status_declind;
                break;
            case 4:
                res = R.string.task_detail_status_collect_product;
                break;
            case 5:
                // isFbCountry swaps the wording only for 5, 6, 13 and 15; every other status
                // ignores it.
                res = isFbCountry ? R.string.task_detail_status_submit_proof : R.string.task_detail_status_submit_photos;
                break;
            case 6:
                res = isFbCountry ? R.string.task_detail_status_proof_declined : R.string.task_detail_status_photo_declined;
                break;
            case 7:
                res = R.string.task_detail_status_submit_url;
                break;
            case 8:
                res = R.string.task_detail_status_url_declined;
                break;
            case 9:
                res = R.string.task_detail_status_completed;
                break;
            case 10:
            case 12:
                break;
            case 11:
                res = R.string.task_detail_status_dropout;
                break;
            case 13:
                res = isFbCountry ? R.string.task_status_resubmit_proof : R.string.task_detail_status_resubmit_photots;
                break;
            case 14:
                res = R.string.task_detail_status_resubmit_url;
                break;
            case 15:
                res = isFbCountry ? R.string.task_detail_status_proof_review : R.string.task_detail_status_photos_review;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }
}
