(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var nextId = 1;
    function parse(value) {
        if (typeof value !== 'string') {
            return value;
        }
        try {
            return JSON.parse(value);
        } catch (e) {
            return value;
        }
    }
    window.WebViewJavascriptBridge = {
        /* page to app: {name, cid, data}; the app answers through responseCallback(cid, result) */
        send: function (name, data, callback) {
            var message = {name: name, data: data === undefined ? {} : data};
            if (callback) {
                message.cid = 'cb_' + (nextId++);
                callbacks[message.cid] = callback;
            }
            window.SOLREREN.receiveJsMessage(JSON.stringify(message));
        },
        responseCallback: function (cid, result) {
            var callback = callbacks[cid];
            if (callback) {
                delete callbacks[cid];
                callback(parse(result));
            }
        },
        /* the page says what it does with a message from the app */
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        /* app to page; the page reports back through dispatchCallBack: data 0 done, 1 failed */
        dispatchMessage: function (name, json) {
            var handler = handlers[name];
            var failed = 1;
            if (handler) {
                try {
                    handler(parse(json));
                    failed = 0;
                } catch (e) {
                    failed = 1;
                }
            }
            window.SOLREREN.dispatchCallBack(JSON.stringify({name: name, data: failed}));
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(ready);
})();
