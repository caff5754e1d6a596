// WebView monitoring script: JSWebViewClient injects it once the page has loaded (StatUtils.buildWebViewScript
// puts _snWebviewKey before it). It hands the page's timings, its resources and ajax calls to
// _snapmBridge.sendWebViewData once, a second after load, and each JS error to _snapmBridge.sendJsError.
(function () {
    var bridge = window._snapmBridge;
    if (!bridge || window._snapmStarted) {
        return;
    }
    window._snapmStarted = true;
    var ajax = [];
    var errors = 0;

    // one field: no "|" and no "#@#" (the bridge's separators)
    function f(v) {
        return v === undefined || v === null ? '' : String(v).replace(/\|/g, '%7C').replace(/#@#/g, '');
    }

    function ms(v) {
        return v > 0 ? Math.round(v) : 0;
    }

    function log(text) {
        if (window._snapmLogEnable && window.console) {
            console.log('[snapm] ' + text);
        }
    }

    var oldOnError = window.onerror;
    window.onerror = function (message, source, line) {
        errors++;
        bridge.sendJsError(f(location.href), f(message), f(source), f(line));
        return oldOnError ? oldOnError.apply(this, arguments) : false;
    };

    // ajax: method|status|start|duration|size|error, recorded when the call ends
    var xhr = window.XMLHttpRequest && window.XMLHttpRequest.prototype;
    if (xhr) {
        var open = xhr.open;
        var send = xhr.send;
        xhr.open = function (method, url) {
            this._snapm = {method: method, url: link(url).href};
            return open.apply(this, arguments);
        };
        xhr.send = function () {
            var call = this._snapm;
            if (call) {
                call.start = Date.now();
                this.addEventListener('loadend', function () {
                    var size = 0;
                    try {
                        size = this.responseText ? this.responseText.length : 0;
                    } catch (e) {
                        // not a text response
                    }
                    ajax.push([f(call.url), f(call.method), this.status, call.start, Date.now() - call.start, size,
                        this.status ? '' : 'network error'].join('|'));
                });
            }
            return send.apply(this, arguments);
        };
    }

    // the address resolved against the page
    function link(url) {
        var a = document.createElement('a');
        a.href = url;
        return a;
    }

    function host(url) {
        return link(url).host;
    }

    function pageTiming(resourceCount) {
        var t = performance.timing;
        var end = t.loadEventEnd || Date.now();
        var paint = performance.getEntriesByType ? performance.getEntriesByType('paint') : [];
        var connection = navigator.connection || {};
        return [t.navigationStart, end, end - t.navigationStart, ms(t.domContentLoadedEventEnd - t.navigationStart),
            paint.length ? Math.round(paint[0].startTime) : '', connection.type || '', '', navigator.platform,
            screen.width + 'x' + screen.height, navigator.userAgent, window.devicePixelRatio || '', '', '',
            navigator.language, navigator.onLine ? 1 : 0, '', performance.memory ? performance.memory.usedJSHeapSize : '',
            '', '', errors, resourceCount, window._snWebviewKey || ''].map(f).join('|');
    }

    // resource: url|status|size|duration|dns|connect|ssl|request|response|protocol|type|cached|host|ip|error code|error|retries|key
    function resources() {
        var list = performance.getEntriesByType ? performance.getEntriesByType('resource') : [];
        var out = [];
        for (var i = 0; i < list.length; i++) {
            var r = list[i];
            out.push([r.name, r.responseStatus || '', r.transferSize || 0, ms(r.duration),
                ms(r.domainLookupEnd - r.domainLookupStart), ms(r.connectEnd - r.connectStart),
                r.secureConnectionStart > 0 ? ms(r.connectEnd - r.secureConnectionStart) : 0,
                ms(r.responseStart - r.requestStart), ms(r.responseEnd - r.responseStart), r.nextHopProtocol || '',
                r.initiatorType, r.transferSize === 0 ? 1 : 0, host(r.name), '', '', '', 0,
                window._snWebviewKey || ''].map(f).join('|'));
        }
        return out;
    }

    function report() {
        if (typeof performance === 'undefined' || !performance.timing) {
            return;
        }
        var res = resources();
        bridge.sendWebViewData(f(location.href), pageTiming(res.length), res.join('#@#'), ajax.join('#@#'));
        log('sent ' + res.length + ' resources, ' + ajax.length + ' ajax calls');
    }

    if (document.readyState === 'complete') {
        setTimeout(report, 1000);
    } else {
        window.addEventListener('load', function () {
            setTimeout(report, 1000);
        });
    }
})();
