package com.mivaro.maa.proxy;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.MaaConfig.ProxyMode;
import com.mivaro.maa.log.Logger2;
import com.mivaro.statistics.beans.HttpInformationEntry;

import java.net.InetAddress;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;

public final class SNProxyRoutePlanner extends ProxySelectorRoutePlanner {

	private HttpInformationEntry statsEntry;
	private HttpRequest httpRequest;
	private String logTag = "SNProxySelectorRoutePlanner";

	public SNProxyRoutePlanner(SchemeRegistry schreg, HttpInformationEntry entry, HttpRequest request) {
		super(schreg, null);

		this.statsEntry = entry;
		this.httpRequest = request;
	}

	public final HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
		if (request == null) {
			throw new IllegalStateException("Request must not be null.");
		}

		// If we have a forced route, we can do without a target.
		HttpRoute route = ConnRouteParams.getForcedRoute(request.getParams());
		if (route != null) {
			return route;
		}

		// Allocate local address if we have one.
		// If not, we will pass on null and have the system assign an address.
		final InetAddress local = ConnRouteParams.getLocalAddress(request.getParams());

		// Figure out the proxy. The proxy can be derived from the target host,
		// or specified as a parameter, or derived by a ProxySelector.
		HttpHost proxy = null;

		if (target == null) {
			throw new IllegalStateException("Target host must not be null.");
		}
		proxy = (HttpHost) request.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
		if(MaaConfig.proxyHealthy && (proxy == null || ConnRouteParams.NO_HOST.equals(proxy))) {  // not explicitly defined by client
			String targetHost = target.getHostName();
			boolean enabled = ProxyLoader.shouldUseProxy(targetHost);
			boolean sample = false;
			if (statsEntry != null) {
				
				sample = MaaConfig.mode == ProxyMode.SAMPLE && MaaConfig.maaDomains.contains(targetHost);
				if (sample) {
					statsEntry.setMaaFast(MaaConfig.maaFastOff);
				}
			}
			Logger2.debug(logTag, "SNProxySelectorRoutePlanner 是否开启DNS加速："+enabled + "   targetHost:"+targetHost);
			if (enabled && MaaConfig.getProxyHost()!=null && !"https".equals(target.getSchemeName())) {
				if (sample) {
					statsEntry.setMaaFast(MaaConfig.maaFastDns);
				}
				proxy = new HttpHost(MaaConfig.getProxyHost(), MaaConfig.proxyPort);
			}
		} 

		if(proxy == null) {
			proxy = determineProxy(target, request, context);
		} else if (ConnRouteParams.NO_HOST.equals(proxy)) {
			proxy = null;
		}
		// Allocate the route from the original target and the host for routing.
		boolean secure = (this.schemeRegistry.getScheme(target.getSchemeName())).isLayered();
		if (proxy == null) {
			route = new HttpRoute(target, local, secure);
		} else {
			route = new HttpRoute(target, local, proxy, secure);
		}

		return route;
	}

}
