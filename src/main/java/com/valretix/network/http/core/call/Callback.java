/*
 * Receives the outcome of a request: the Response, or the exception that stopped it.
 */
package com.valretix.network.http.core.call;

import com.valretix.network.http.core.Response;

public interface Callback {

    void onResponse(Response response);

    void onFailure(Exception e);
}
