/*
 * Task implementation carrying a parameter and a replaceable callback. Equality and hashing depend
 * only on the exact class and param, so two requests for the same param with different callbacks
 * count as equal in sets or maps.
 */
package com.syvaria.gallery.core.model;

import com.syvaria.gallery.callback.Callback;
import com.syvaria.gallery.callback.Task;

public class Request<P, R> implements Task<P, R> {
    protected P param;
    private Callback<R> callback;
    
    public Request(P param, Callback<R> callback) {
        this.param = param;
        this.callback = callback;
    }
    
    @Override
    public Callback<R> getCallback() {
        return callback;
    }
    
    public void setCallback(Callback<R> callback) {
        this.callback = callback;
    }

    public void setParam(P param) {
        this.param = param;
    }

    @Override
    public P getParam() {
        return param;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Request request = (Request) o;

        // A null param equals only another same-class request whose param is also null.
        if (param != null ? !param.equals(request.param) : request.param != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return 31 + (param != null ? param.hashCode() : 0);
    }
}
