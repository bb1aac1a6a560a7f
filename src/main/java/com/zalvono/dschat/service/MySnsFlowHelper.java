/*
 * Binds the SNS pairing flow to this app: the base helper gets the application context and the
 * fixed package label "Chat", and its client hook returns the injected MySnsClient.
 */
package com.zalvono.dschat.service;

import android.content.Context;

import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.injection.scope.UserScope;
import com.zalvono.sylib.syapi.sns.SnsClient;
import com.zalvono.sylib.syapi.sns.SnsException;
import com.zalvono.sylib.syapi.sns.SnsFlowHelper;
import com.zalvono.sylib.syapi.sns.SnsPairInstance;

import javax.inject.Inject;

@UserScope
public class MySnsFlowHelper extends SnsFlowHelper {
	private static final String PUSH_NOTIFICATION_PACKAGE = "Chat";

	private MySnsClient client;

	@Inject
	public MySnsFlowHelper(MySnsClient client, @ApplicationContext Context context) {
		super(context, PUSH_NOTIFICATION_PACKAGE);

		this.client = client;
	}

	/**
	 * Public wrapper that passes any SnsException from getTargetId through.
	 */
	public Long getCurrentTargetId() throws SnsException {
		return super.getTargetId();
	}

	@Override
	protected SnsClient generateSnsClient() {
		return client;
	}

	public SnsPairInstance getSnsPairInstance() throws SnsException {
		return generateSnsPairInstance();
	}

	/**
	 * No target id is cached here, so this always returns null.
	 */
	@Override
	public Long getCacheTargetId() {
		return null;
	}
}
