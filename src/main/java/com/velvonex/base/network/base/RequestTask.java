/*
 * Sends one POST request on a background thread and reports the outcome to a callback on the main
 * thread. doInBackground builds the body from the request parameters, sets the headers and sends
 * it, then turns the outcome into a ResponseComplete. Network errors and non-200 statuses are
 * retried under one retry policy owned by this task, until the policy gives up. onPostExecute
 * first tells the requester's dispatcher the task is finished, then maps status 200 to onSuccess
 * and anything else to onFail.
 */
package com.velvonex.base.network.base;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velvonex.base.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask extends AsyncTask<Void, Integer, ResponseComplete> {

    private final CallBack mCallBack;

    private final Requester mRequester;

    private final RequestContent mRequestContent;

    private final Context mContext;

    /**
     * Created per task, so its timeout and retry count carry over between the attempts of this
     * task only.
     */
    private final RetryPolicy mRetryPolicy;

    /**
     * The retry policy is always a DelayRetryPolicy, and the context given here is passed to it on
     * every retry.
     */
    RequestTask(Context context, Requester requester, RequestContent requestContent, CallBack callBack) {
        mContext = context;
        mRequester = requester;
        mRequestContent = requestContent;
        mRetryPolicy = new DelayRetryPolicy();
        mCallBack = callBack;
    }

    @Override
    protected ResponseComplete doInBackground(Void... params) {
        // Retries on IO errors until the retry policy gives up
        while (true) {
            HttpURLConnection conn = null;
            // Stays -1 until a response code has been read, so a failure before that point reports
            // -1.
            int status = -1;
            // Holds the request body first and is then reused for the response message; when
            // params is null the POST goes out with an empty body.
            String message = "";
            try {
                Map<String, Object> map = mRequestContent.getParams();
                if (map != null) {
                    // When "event_track" is present, only that value's toString is sent and every
                    // other key is ignored; otherwise the whole map is sent as Gson JSON, e.g.
                    // {a=1} becomes {"a":1}.
                    if (map.containsKey("event_track")) {
                        message = map.get("event_track").toString();
                    } else {
                        message = new Gson().toJson(map);
                    }
                }

                Log.s("" + this);
                Log.s(mRequestContent.getRequestUrl());
                Log.s(message);

                URL url = new URL(mRequestContent.getRequestUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Charset", "utf-8");
                conn.setRequestProperty("Connection", "close");
                conn.setRequestProperty("accept", "application/json;charset=utf-8");
                conn.setRequestProperty("Client", mRequestContent.getClientParams());
                conn.setRequestProperty("Authorization", mRequestContent.getAuthorizationParams());
                String responseCode = mRequestContent.getLastTimeResponseCode();
                String responseValidationCode = mRequestContent.getValidationCode();
                // Code and Validation headers are added only when neither value equals the empty
                // string.
                if (!"".equals(responseValidationCode) && !"".equals(responseCode)) {
                    conn.setRequestProperty("Code", responseCode);
                    conn.setRequestProperty("Validation", responseValidationCode);
                }
                // The read timeout is asked of the policy on every attempt, so it can differ
                // between retries; the connect timeout stays fixed at 30 seconds.
                conn.setReadTimeout(mRetryPolicy.getCurrentTimeout());
                conn.setConnectTimeout(30 * 1000);
                conn.connect();
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(message.getBytes());
                outputStream.flush();
                outputStream.close();
                Log.s("RequestTask response code = " + conn.getResponseCode());
                Log.s("RequestTask response Message = " + conn.getResponseMessage());
                status = conn.getResponseCode();
                message = conn.getResponseMessage();
                if (status == 200) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the first line of the body is parsed, so a body spread over several
                    // lines reaches JSONObject only partly and fails with JSONException.
                    JSONObject responseJson = new JSONObject(bufferedReader.readLine());
                    return makeResponseComplete(status, message, responseJson);
                } else {
                    // A non-200 status goes through the same retry path as a network error, and
                    // status keeps the HTTP code, so a final give-up reports it.
                    throw new IOException();
                }
            } catch (MalformedURLException urlException) {
                urlException.printStackTrace();
                // The URL is built before any response is read, so status is still -1 here.
                return makeResponseComplete(status, "\u975e\u6cd5URL", new JSONObject());
            } catch (JSONException jsonException) {
                // A parse failure ends the task at once with status -1, even when the server
                // answered 200.
                return makeResponseComplete(-1, "JSON\u89e3\u6790\u9519\u8bef", new JSONObject());
            } catch (NullPointerException e) {
                // A NullPointerException anywhere in the attempt, such as an empty 200 body, ends the
                // task as a failure without a retry.
                return makeResponseComplete(-1, "GSON\u89e3\u6790\u9519\u8bef", new JSONObject());
            } catch (IOException e) {
                try {
                    // Either returns, letting the loop try again, or throws RetryException, which
                    // ends the task with the last status seen.
                    attemptRetryOnException(mContext);
                } catch (RetryException ex) {
                    return makeResponseComplete(status, "\u8bf7\u6c42\u8d85\u65f6", new JSONObject());
                }
                Log.e(e.toString() + ", url is " + mRequestContent.getRequestUrl());
                e.printStackTrace();
                // The finally block runs before the next iteration, so each attempt opens a fresh
                // connection.
                continue;
            } finally {
                // Runs on every return and continue, so no connection outlives its attempt.
                if (conn != null) {
                    try {
                        conn.getInputStream().close();
                    } catch (IOException ex) {
                        Log.e("close IO exception: " + ex.toString());
                    }
                    conn.disconnect();
                }
            }
        }

    }

    /**
     * Every exit from doInBackground goes through here, so each result carries the original
     * request content along with status, message and JSON.
     */
    private ResponseComplete makeResponseComplete(int status, String message, JSONObject jsonObject) {
        ResponseComplete responseComplete = new ResponseComplete();
        responseComplete.setRequestContent(mRequestContent);
        responseComplete.setStatusCode(status);
        responseComplete.setResponseContent(jsonObject);
        responseComplete.setMessage(message);
        return responseComplete;
    }

    private void attemptRetryOnException(Context context) throws RetryException {
        mRetryPolicy.retry(context);
    }

    @Override
    protected void onPostExecute(ResponseComplete responseComplete) {
        // AsyncTask runs this on the main thread, so the callback may touch UI.
        Log.d("RequestTask onPostExecute, status = " + responseComplete.getStatusCode());
        // Called before the null-callback check, so the dispatcher hears of completion even when
        // no callback was given.
        mRequester.getDispatcher().finished(this);
        if (mCallBack == null) {
            return;
        }
        // Success passes on the parsed JSON; failure passes only the message, such as the HTTP
        // reason phrase or one of the fixed messages above.
        if (responseComplete.getStatusCode() == 200) {
            ResponseSuccess responseSuccess = new ResponseSuccess();
            responseSuccess.setRequestContent(mRequestContent);
            responseSuccess.setResponseContent(responseComplete.getResponseContent());
            responseSuccess.setStatusCode(responseComplete.getStatusCode());
            mCallBack.onSuccess(responseSuccess);
        } else {
            ResponseFailure responseFailure = new ResponseFailure();
            responseFailure.setRequestContent(mRequestContent);
            responseFailure.setMessage(responseComplete.getMessage());
            responseFailure.setStatusCode(responseComplete.getStatusCode());
            mCallBack.onFail(responseFailure);
        }
    }
}
