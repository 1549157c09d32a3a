/*
 * Sends question reports and records which questions were reported.
 * reportQuestionOnlyUseInNewThread builds the report URL and reads the API credentials from
 * AppConfigManager. It passes them with the message to HttpPatchRequestHelper.doPatchRequest and
 * returns the response code. storeReportedQuestionId appends an id to the list kept by
 * ReportQuestionStorageService.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.application.config.AppConfigManager
import lanmetix.apps.blueinc.pruefungsapp.helper.HttpPatchRequestHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.UrlEncodingHelper

import java.io.IOException
import java.net.URISyntaxException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

object ReportQuestionService {
    fun storeReportedQuestionId(questionId: String?, activity: Activity) {
        // Reads, changes and rewrites the whole stored list; the id is appended without a
        // duplicate check, so reporting the same question twice stores it twice.
        val storedReportedQuestionIds =
            ReportQuestionStorageService.getStoredReportedQuestionIds(ArrayList(), activity)
        if (storedReportedQuestionIds != null) {
            storedReportedQuestionIds.add(questionId)
        }
        ReportQuestionStorageService.storeReportedQuestionIds(storedReportedQuestionIds, activity)
    }

    @Throws(
        IOException::class,
        URISyntaxException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class
    )
    /**
     * Called from ReportQuestionManager's background thread; the declared exceptions propagate to
     * that thread's catch block.
     */
    fun reportQuestionOnlyUseInNewThread(questionId: String?, message: String?, activity: Activity): Int {
        val url = getReportQuestionUrl(questionId, activity)
        val apiUser = AppConfigManager.getApiUser(activity)
        val appPassword = AppConfigManager.getApiPassword(activity)
        return HttpPatchRequestHelper.doPatchRequest(url, message, apiUser, appPassword)
    }

    private fun getReportQuestionUrl(questionId: String?, activity: Activity): String {
        val baseUrl = AppConfigManager.getQuestionsBaseUrl(activity)
        val appId = AppConfigManager.getAppId(activity)
        val apiKey = AppConfigManager.getApiKey(activity)
        // Only the question id is URL-encoded; the base URL, app id and API key are inserted as
        // stored.
        return (baseUrl + "/api/apps/"
                + appId + "/questionAndAnswers/"
                + UrlEncodingHelper.urlEncodeUtf8(questionId)
                + "/report?apiKey=" + apiKey)
    }
}
