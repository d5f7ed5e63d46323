/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb): the built AgentWeb before its first page.
 */
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    /** Loads the URL and hands over the AgentWeb. */
    public AgentWeb go(String url) {
        if (url != null) agentWeb.loadUrl(url);
        return agentWeb;
    }
}
