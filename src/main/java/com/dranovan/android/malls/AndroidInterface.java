package com.dranovan.android.malls;

import android.app.Activity;

import com.just.agentweb.AgentWeb;

/**
 * The object the web pages reach as {@code window.android}; it holds the page and its screen.
 */
public class AndroidInterface {
    private final AgentWeb mAgentWeb;
    private final Activity mActivity;

    public AndroidInterface(AgentWeb agentWeb, Activity activity) {
        mAgentWeb = agentWeb;
        mActivity = activity;
    }
}
