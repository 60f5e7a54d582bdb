/* Stand-in for AgentWeb (com.just.agentweb), not served by Maven Central: only the members this app calls. */
package com.just.agentweb;

/** A created AgentWeb whose page is not loaded yet. */
public class PreAgentWeb {
	private final AgentWeb agentWeb;

	PreAgentWeb(AgentWeb agentWeb) {
		this.agentWeb = agentWeb;
	}

	public PreAgentWeb ready() {
		return this;
	}

	/** Loads url into the WebView. */
	public AgentWeb go(String url) {
		if (url != null) {
			agentWeb.load(url);
		}
		return agentWeb;
	}
}
