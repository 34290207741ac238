/*
 * Result callback pair: data on success, the status code on failure.
 */
package com.dalsanex.arocklite.user.view;

/**
 * 异步请求结果回调：data 为发送方给出的任意结果（JSONObject、String、列表或 null）
 */
public interface LYOnResponseDataListener {
    void responseData(Object data);

    void onFailure(int statusCode);
}
